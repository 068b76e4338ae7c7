/*
 * Edit form for a data source environment that stores connection credentials as encoded JSON. When
 * an XK-type record is bound, its stored JSON is parsed, the secret and identity are decoded into
 * editable fields, and a help hyperlink is shown that matches srctype. Saving an XK record first
 * checks that a token can be fetched with the entered values, then encodes the two secrets back
 * into the JSON fields. After a successful save, it resets a linked item-group record, clears a
 * sync parameter on one fixed data source record and resynchronises business dimensions. Changing
 * srctype blanks every connection field, and closing clears the changed flags on those fields.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.encrypt.Encrypters;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Hyperlink;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.openapi.OpenAPIConfig;
import kd.laver.dfa.common.openapi.TokenFetcher;
import kd.laver.dfa.common.openapi.XKFlagShipTokenFetcher;
import kd.laver.dfa.common.openapi.XKK3APITokenFetcher;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;
import kd.laver.dfa.erp.common.enums.DataSourceEnvTypeEnum;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

import org.apache.commons.lang3.StringUtils;

public class DataSourceEnvFormPlugin extends AbstractFormPlugin {

    private final static Log log = LogFactory.getLog(DataSourceEnvFormPlugin.class);

    /**
     * Used only after a successful save to resynchronise business dimensions.
     */
    private final FiDimensionService dimensionService = new FiDimensionServiceImpl();

    /**
     * Help page address that is set on the hyperlink when srctype is XK_FLAGSHIP.
     */
    private static final String XK_FLAGSHIP_URL = "https://vip.kingdee.com/knowledge/specialDetail/272110040385964032?category=523054365351886592&id=543448746756000256&type=Knowledge&productLineId=40&lang=zh-CN";
    /**
     * Help page address that is set on the hyperlink when srctype is XK_ENTERPRISE.
     */
    private static final String XK_K3CLOUND_URL = "https://vip.kingdee.com/knowledge/specialDetail/229961573895771136?category=229963554177453824&id=298030366575393024&type=Knowledge&productLineId=1&lang=zh-CN";
    /**
     * Key of the help hyperlink control, which is hidden by default and shown only for XK
     * environments or after srctype changes.
     */
    public static final String HYPERLINK="apphyperlink";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering the "tbmain" toolbar is what routes the "checkconnect" button to itemClick.
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    /**
     * 根据不同的Type展示不同的界面
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String envType=(String)this.getModel().getValue("envtype");
        // The hyperlink is hidden first, so it stays hidden for every environment type other than
        // XK.
        this.getView().setVisible(false, HYPERLINK);
        if(DataSourceEnvTypeEnum.XK.getEnvType().equals(envType)){
            // The full JSON is read from connectinfojson_tag, because connectinfojson is cut to
            // 2000 characters on save and could fail to parse.
            String connectInfoJson=(String)this.getModel().getValue("connectinfojson_tag");
            DataSrcConnectInfo dataSrcConnectInfo=JSON.parseObject(connectInfoJson,DataSrcConnectInfo.class);
            // fastjson returns null for empty text, so a record with no stored connection keeps
            // its fields as loaded.
            if(dataSrcConnectInfo!=null){
                String appSecret=dataSrcConnectInfo.getAppSec();
                String XACGWIdentity=dataSrcConnectInfo.getxAcgwIdentity();
                // decode reverses the Encrypters.encode done in beforeDoOperation, so the form
                // shows the plain secret and identity.
                String decodeSecret=Encrypters.decode(appSecret);
                String decodeXACGWIdentity=Encrypters.decode(XACGWIdentity);
                this.getModel().setValue("appsecret",decodeSecret);
                this.getModel().setValue("xacgwidentity",decodeXACGWIdentity);
                this.getModel().setValue("user",dataSrcConnectInfo.getUser());
                this.getModel().setValue("accountid",dataSrcConnectInfo.getAccountId());
                this.getModel().setValue("endpoint",dataSrcConnectInfo.getEndpoint());
                this.getModel().setValue("appid",dataSrcConnectInfo.getAppId());
            }

            Object xkType = this.getModel().getValue("srctype");
            Hyperlink control = this.getView().getControl(HYPERLINK);
            this.getView().setVisible(true, HYPERLINK);
            // Only the two known link types set a URL, and any other srctype leaves the hyperlink
            // visible with whatever URL it already had.
            if (EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(xkType)) {
                // 星空旗舰版
                control.setUrl(XK_FLAGSHIP_URL);
            } else if (EnvLinkeTypeEnum.XK_ENTERPRISE.getTypeVal().equals(xkType)) {
                // 金蝶星空企业版（原K3Cloud）
                control.setUrl(XK_K3CLOUND_URL);
            }
        }
    }

    /**
     * 关闭时清除连接信息字段的修改标记
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // The data entity is read with its entries included, and its state holds one changed flag
        // per property.
        DynamicObject dataEntity = this.getModel().getDataEntity(Boolean.TRUE);
        DataEntityState entityState = dataEntity.getDataEntityState();
        IDataEntityType dataEntityType = dataEntity.getDataEntityType();
        // 获得实体的所有属性集合
        DataEntityPropertyCollection properties = dataEntityType.getProperties();

        IDataEntityProperty appsecret = properties.get("appsecret");
        IDataEntityProperty xacgwidentity = properties.get("xacgwidentity");
        IDataEntityProperty endpoint = properties.get("endpoint");
        IDataEntityProperty user = properties.get("user");
        IDataEntityProperty accountid = properties.get("accountid");
        IDataEntityProperty appid = properties.get("appid");

        // Each flag is addressed by the property's ordinal in the entity type. Clearing the flags
        // on these six connection fields stops the values written in afterBindData, or typed by
        // the user, from counting as business changes once the form closes.
        entityState.setBizChanged(appsecret.getOrdinal(), Boolean.FALSE);
        entityState.setBizChanged(xacgwidentity.getOrdinal(), Boolean.FALSE);
        entityState.setBizChanged(endpoint.getOrdinal(), Boolean.FALSE);
        entityState.setBizChanged(user.getOrdinal(), Boolean.FALSE);
        entityState.setBizChanged(accountid.getOrdinal(), Boolean.FALSE);
        entityState.setBizChanged(appid.getOrdinal(), Boolean.FALSE);

    }

    /**
     * 保存前，校验连接并加密
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key= operate.getOperateKey();
        // Only the "save" operation is checked, and every other operation passes through
        // unchanged.
        if(StringUtils.equals("save",key)){
            String envType=(String)this.getModel().getValue("envtype");
            // 获取加密表单中需要加密字段的值

            if(DataSourceEnvTypeEnum.XK.getEnvType().equals(envType)){
                // A failed connection test cancels the save and returns before anything is
                // encoded, so stored JSON is never rewritten from values that do not work.
                if (!checkConnectIsSuccess()) {
                    this.getView().showErrorNotification(ResManager.loadKDString("连接信息校验不通过，请检查连接信息及连接有效期是否正确！","DataTenantSettingPlugin_5", "fi-dfa-service", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                String appSecret=(String)this.getModel().getValue("appsecret");
                String XACGWIdentity=(String)this.getModel().getValue("xacgwidentity");
                // Only the copies in the JSON are encoded, and the appsecret and xacgwidentity
                // fields in the model keep their plain values.
                String encodeSecret=Encrypters.encode(appSecret);
                String encodeXACGWIdentity=Encrypters.encode(XACGWIdentity);
                // 连接信息中保存加密后的secret
                DataSrcConnectInfo dataSrcConnectInfo = new DataSrcConnectInfo();
                dataSrcConnectInfo.setEndpoint((String)this.getModel().getValue("endpoint"));
                dataSrcConnectInfo.setAccountId((String)this.getModel().getValue("accountid"));
                dataSrcConnectInfo.setAppId((String)this.getModel().getValue("appid"));
                dataSrcConnectInfo.setUser((String)this.getModel().getValue("user"));
                dataSrcConnectInfo.setAppSec(encodeSecret);
                dataSrcConnectInfo.setxAcgwIdentity(encodeXACGWIdentity);
                String jsonStr=JSON.toJSONString(dataSrcConnectInfo);
                // connectinfojson keeps at most 2000 characters, so a 2500-character JSON is
                // stored as its first 2000 characters. The untruncated text goes into
                // connectinfojson_tag, which is the field afterBindData parses.
                this.getModel().setValue("connectinfojson",jsonStr.length()>2000?jsonStr.substring(0,2000):jsonStr);
                this.getModel().setValue("connectinfojson_tag",JSON.toJSONString(dataSrcConnectInfo));
            }
        }
    }

    /**
     * 保存成功后，重置分组信息、清空财审项参数并同步维度
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key= operate.getOperateKey();
        // This runs only when the save itself succeeded, so nothing below happens after a rejected
        // or cancelled save.
        if(StringUtils.equals("save",key) && args.getOperationResult().isSuccess()){
            // The filter finds the item-group record for this environment whose datasourcetype
            // differs from the current srctype. A match is moved to the new type with blank item
            // group code and name, and a group already on the current type is left alone.
            DynamicObject dsenv_rigroup=BusinessDataServiceHelper.loadSingle("dfa_dsenv_rigroup"
                    ,"datasourcetype, itemgroupcode, itemgroupname",new QFilter[]{new QFilter("datasrcenv","=",this.getModel().getDataEntity().getPkValue())
                            ,new QFilter("datasourcetype","!=",this.getModel().getValue("srctype"))});
            if(dsenv_rigroup!=null){
                dsenv_rigroup.set("datasourcetype",this.getModel().getValue("srctype"));
                dsenv_rigroup.set("itemgroupcode","");
                dsenv_rigroup.set("itemgroupname","");
                SaveServiceHelper.update(dsenv_rigroup);
            }
            //清空财审项参数
            DynamicObject dfaDatasource=BusinessDataServiceHelper.loadSingle("dfa_datasource"
                    ,new QFilter[]{new QFilter("number","=","SYS_CG-DBMB-001")});
            // The sync parameter of the data source numbered "SYS_CG-DBMB-001" is emptied after
            // every successful save, whatever was changed.
            dfaDatasource.set("findatasyncparam_tag","");
            SaveServiceHelper.update(dfaDatasource);
            // 同步业务维度
            try {
                // A failed dimension sync is only logged, and the saved environment stays saved.
                dimensionService.syncBusinessDimension();
            } catch (Exception e) {
                log.error("DataSourceEnvFormPlugin.afterSaveDataSource，报表维度数据初始同步失败！", e);
            }
        }
    }

    /**
     * 切换连接类型时，更新帮助链接并重置连接信息
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Only the first entry of the change set is read, and the new srctype value chooses the
        // hyperlink URL.
        Object newValue = e.getChangeSet()[0].getNewValue();
        Object oldValue = e.getChangeSet()[0].getOldValue();
        if (StringUtils.equals("srctype", key)){
            // 切换连接类型时，需要更新提示的文案、链接
            Hyperlink control = this.getView().getControl(HYPERLINK);
            // The hyperlink is made visible on any srctype change, whatever envtype is.
            this.getView().setVisible(true, HYPERLINK);
            if (EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(newValue)) {
                // 星空旗舰版
                control.setUrl(XK_FLAGSHIP_URL);
            } else if (EnvLinkeTypeEnum.XK_ENTERPRISE.getTypeVal().equals(newValue)) {
                // 金蝶星空企业版（原K3Cloud）
                control.setUrl(XK_K3CLOUND_URL);
            }

            // 切换连接类型时，需要重置连接信息
            this.getModel().setValue("endpoint", "");
            // These writes fire propertyChanged again for other keys, and the check on "srctype"
            // makes those calls do nothing. The blanked fields force credentials to be re-entered
            // for the new link type.
            this.getModel().setValue("user", "");
            this.getModel().setValue("accountid", "");
            this.getModel().setValue("appid", "");
            this.getModel().setValue("appsecret", "");
            this.getModel().setValue("xacgwidentity", "");
        }
    }

    /**
     * 测试连接
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key=evt.getItemKey();
        // The "checkconnect" button runs the same test as save but neither encodes nor saves
        // anything.
        if("checkconnect".equals(key)) {
            // 连接测试
            if (this.checkConnectIsSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("测试连接信息成功。", "DataSourceEnvFormPlugin_0", "fi-dfa-service", new Object[0]));
            } else {
                this.getView().showErrorNotification(ResManager.loadKDString("连接信息校验不通过，请检查连接信息及连接有效期是否正确！","DataTenantSettingPlugin_5", "fi-dfa-service", new Object[0]));
            }
        }
    }

    /**
     * Builds an OpenAPIConfig from the plain values now in the model and picks a token fetcher by
     * srctype. The result is true only when a non-empty token comes back. Any exception is caught
     * and reported as false, including the NullPointerException raised when getToken returns null,
     * and so is any srctype other than the two known types.
     */
    private boolean checkConnectIsSuccess() {
        try {
            String xkSourceType = (String) this.getModel().getValue("srctype");
            String endpoint=(String)this.getModel().getValue("endpoint");
            String accountId=(String)this.getModel().getValue("accountid");
            String appid=(String)this.getModel().getValue("appid");
            String appSec=(String)this.getModel().getValue("appsecret");
            String user=(String)this.getModel().getValue("user");
            String x_acgw_identity=(String)this.getModel().getValue("xacgwidentity");
            OpenAPIConfig openAPIConfig = new OpenAPIConfig(endpoint, accountId, user, appid, appSec, x_acgw_identity);
            if (EnvLinkeTypeEnum.XK_FLAGSHIP.getTypeVal().equals(xkSourceType)) {
                TokenFetcher tokenFetcher = new XKFlagShipTokenFetcher(openAPIConfig);
                return !tokenFetcher.getToken().isEmpty();
            } else if (EnvLinkeTypeEnum.XK_ENTERPRISE.getTypeVal().equals(xkSourceType)) {
                TokenFetcher tokenFetcher = new XKK3APITokenFetcher(openAPIConfig);
                return !tokenFetcher.getToken().isEmpty();
            } else {
                // 目前只支持这两种连接方式
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
