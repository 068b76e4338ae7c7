// Stand-in for the host platform's custom servlet interface; the stand-in host serves it under /servlet.
package kd.bos.openapi.common.spi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ICustomApiServlet {
	/** The servlet's input parameters as the host describes them. */
	String getInputParameter();

	/** The servlet's output parameters as the host describes them. */
	String getOutputParameter();

	void doAction(HttpServletRequest request, HttpServletResponse response);
}
