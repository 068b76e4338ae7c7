/*
 * Checks each rule record in the operation. The rule_content_tag field must hold a non-empty JSON
 * array of capability entries. Each entry needs a capability name, capability code, indicator name
 * and indicator number, a positive weight and a non-zero denominator. Errors are attached to the
 * record that caused them, only the first problem found in a record is reported, and checking then
 * moves on to the next record.
 */
package kd.laver.dfa.controller.formplugin.radar;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.is.report.pojo.model.evaluate.radar.dto.GlobalCapabilityParam;

/**
 * @projectName dfa
 * @description: 全球财务雷达规则表数据校验
 */
public class GlobalFinRadarRuleValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject ruleObj = dataEntity.getDataEntity();

            String ruleContent = ruleObj.getString("rule_content_tag");
            if (StringUtils.isEmpty(ruleContent)) {
                this.addErrorMessage(dataEntity, "规则内容不能为空");
                continue;
            }

            try {
                // A parse failure lands in the catch below and is reported as malformed JSON. So
                // does any exception raised inside the loop, such as a null element in the array.
                List<GlobalCapabilityParam> params = JsonUtils.deserializeObject(ruleContent, new TypeReference<List<GlobalCapabilityParam>>(){});
                if (params == null || params.size() == 0) {
                    this.addErrorMessage(dataEntity, "规则内容请配置详细内容，请检查");
                    continue;
                }

                // The loop stops at the first failed check of the first failing entry, so later
                // entries are not examined.
                for (GlobalCapabilityParam param : params) {
                    if (StringUtils.isEmpty(param.getCapabilityName())) {
                        this.addErrorMessage(dataEntity, "能力名称不能为空");
                        break;
                    }
                    if (StringUtils.isEmpty(param.getCapabilityCode())) {
                        this.addErrorMessage(dataEntity, "能力编码不能为空");
                        break;
                    }
                    if (StringUtils.isEmpty(param.getIndicatorName())) {
                        this.addErrorMessage(dataEntity, "指标名称不能为空");
                        break;
                    }
                    if (StringUtils.isEmpty(param.getIndicatorNumber())) {
                        this.addErrorMessage(dataEntity, "指标编码不能为空");
                        break;
                    }
                    // Weight must be strictly positive, so null, 0 and negatives like -1 all fail.
                    // String concatenation prints a null weight as "null" in the message.
                    if (param.getWeight() == null || param.getWeight().compareTo(BigDecimal.ZERO) <= 0) {
                        this.addErrorMessage(dataEntity, "权重必须大于0  @ weight = " + param.getWeight());
                        break;
                    }
                    // Denominator only has to be non-null and non-zero, so negative values pass.
                    // compareTo treats 0.00 as zero, which BigDecimal.equals would not.
                    if (param.getDenominator() == null || param.getDenominator().compareTo(BigDecimal.ZERO) == 0) {
                        this.addErrorMessage(dataEntity, "分母不能 null 或 0  @ denominator = " + param.getDenominator());
                        break;
                    }
                }
            } catch (Exception e) {
                this.addErrorMessage(dataEntity, "规则内容json格式不正确，请检查");
                continue;
            }

        }
    }

}
