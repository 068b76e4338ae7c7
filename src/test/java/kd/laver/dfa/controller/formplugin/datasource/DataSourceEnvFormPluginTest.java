/*
 * Edits the preset data source environment inherited from ErpTest, whose endpoint() and PRESET_ENV
 * give the connection target and record. openPresetEnv fills the connection fields. A save with a
 * wrong secret must fail the connection check and leave the stored JSON untouched. A correct
 * secret passes the check, saves and triggers a dimension fetch. The stored JSON holds the secret
 * only in encoded form, and reopening the form shows it decoded in the appsecret field.
 */
package kd.laver.dfa.controller.formplugin.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Forms;
import kd.bos.standin.Store;
import kd.laver.dfa.ErpTest;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

class DataSourceEnvFormPluginTest extends ErpTest {

	private static FormView openPresetEnv(String secret) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("dfa_datasource_env");
		FormView view = Forms.open(parameter, null, PRESET_ENV);
		// Setting srctype to 1 first makes the switch to 0 a real value change, so the form's
		// handling of that change runs before the connection fields are filled.
		view.getModel().setValue("srctype", "1");
		view.getModel().setValue("srctype", "0");
		view.getModel().setValue("endpoint", endpoint());
		view.getModel().setValue("appid", "dfa-app");
		view.getModel().setValue("appsecret", secret);
		view.getModel().setValue("xacgwidentity", "id-001");
		return view;
	}

	@Test
	void savingAConnectionChecksItStoresItEncodedAndFetchesTheDimensions() {
		// Snapshot of the stored connection JSON, compared after the refused save to show that
		// nothing was written.
		String stored = BusinessDataServiceHelper.loadSingle(PRESET_ENV, "dfa_datasource_env").getString("connectinfojson_tag");
		FormView wrong = openPresetEnv("wrong");
		wrong.itemClick("tbmain", "save");
		assertEquals("连接信息校验不通过，请检查连接信息及连接有效期是否正确！", lastMessage(wrong));
		assertEquals(stored, BusinessDataServiceHelper.loadSingle(PRESET_ENV, "dfa_datasource_env").getString("connectinfojson_tag"));

		FormView view = openPresetEnv("s3cret");
		view.itemClick("tbmain", "checkconnect");
		assertEquals("测试连接信息成功。", lastMessage(view));
		view.itemClick("tbmain", "save");

		DynamicObject env = BusinessDataServiceHelper.loadSingle(PRESET_ENV, "dfa_datasource_env");
		DataSrcConnectInfo info = JSON.parseObject(env.getString("connectinfojson_tag"), DataSrcConnectInfo.class);
		// The secret decodes through Encrypters back to the typed value, and the next two checks
		// confirm that neither the plain secret nor an appsecret key appears in the stored rows.
		assertEquals("s3cret", Encrypters.decode(info.getAppSec()));
		assertFalse(env.getString("connectinfojson_tag").contains("s3cret"));
		assertFalse(Store.rows("dfa_datasource_env").toString().contains("appsecret"));
		// A successful save also fetches dimensions: four rows for source type 0 are expected, and
		// a row with scope code C1 must exist.
		assertEquals(4, QueryServiceHelper.query("dfa_rpt_dimension", "id", new QFilter[]{new QFilter("datasrctype", "=", "0")}).size());
		assertTrue(QueryServiceHelper.exists("dfa_rpt_dimension", new QFilter[]{new QFilter("conscopecode", "=", "C1")}));
		// Data source 900003 is expected to have an empty sync parameter after the save.
		assertEquals("", BusinessDataServiceHelper.loadSingle(900003L, "dfa_datasource").getString("findatasyncparam_tag"));

		// Reopening the saved record with the same show parameter shows the plain secret again, so
		// the form decodes the stored value on load.
		FormView reopened = Forms.open(view.getFormShowParameter(), null, PRESET_ENV);
		assertEquals("s3cret", reopened.getModel().getValue("appsecret"));
	}
}
