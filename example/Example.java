import com.sun.jersey.spi.container.servlet.ServletContainer;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.servlet.ServletContextHandler;

import weblogic.jaxrs.server.portable.util.JaxRsDeployerUtil;

/**
 * A deployer's part: lists the JAX-RS servlets of a context, names an EJB resource and
 * its lookup name, and makes the bridge named in owsm-server.properties.
 */
public class Example {
	@Remote
	public interface Greeter {
	}
	@Stateless(name="Greetings")
	public static class GreeterBean implements Greeter {
	}
	public static class PlainServlet extends HttpServlet {
	}

	public static void main(String[] args){
		ServletContext context = new ServletContextHandler().getServletContext();
		context.addServlet("rest", ServletContainer.class);
		context.addServlet("plain", PlainServlet.class);
		System.out.println("JAX-RS servlets: " + JaxRsDeployerUtil.getAllJaxRsServletNames(context));
		System.out.println("EJB name: " + JaxRsDeployerUtil.getNameIfEJBOrSingleton(GreeterBean.class));
		System.out.println("Lookup name: " + JaxRsDeployerUtil.calculateLookupName(GreeterBean.class));
		System.out.println("Bridge: " + JaxRsDeployerUtil.createNewOWSMServerFilter().getClass().getName());
	}
}
