package kd.laver.dfa;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.BeforeEach;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Erp;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

/**
 * Base of the tests that reach the ERP: its stand-in served on a free port, fed by seed-E/erp.json, with the
 * rows of seed-E.
 */
public abstract class ErpTest extends HostTest {

	protected static final long PRESET_ENV = 900001L;
	private static String endpoint;

	@BeforeEach
	void erp() throws Exception {
		seed("seed-E");
		if (endpoint == null) {
			Server server = new Server(0);
			ServletContextHandler context = new ServletContextHandler();
			context.addServlet(new ServletHolder(new Erp()), "/erp/*");
			server.setHandler(context);
			server.start();
			endpoint = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/erp";
		}
	}

	protected static String endpoint() {
		return endpoint;
	}

	/** Gives the preset environment SYS_GC the flagship connection of erp.json, as its form stores it. */
	protected static void connectPresetEnv() {
		DataSrcConnectInfo info = new DataSrcConnectInfo();
		info.setEndpoint(endpoint);
		info.setAppId("dfa-app");
		info.setAppSec(Encrypters.encode("s3cret"));
		info.setxAcgwIdentity(Encrypters.encode("id-001"));
		DynamicObject env = BusinessDataServiceHelper.loadSingle(PRESET_ENV, "dfa_datasource_env");
		env.set("srctype", "0");
		env.set("connectinfojson_tag", JSON.toJSONString(info));
		SaveServiceHelper.save(new DynamicObject[]{env});
	}
}
