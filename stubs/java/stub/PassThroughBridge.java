/*
 * Stand-in for the bridge class that the security policy server beside the library names in
 * owsm-server.properties: its filter passes each request on.
 */
package stub;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import java.io.IOException;

import weblogic.jaxrs.server.portable.internal.InternalOWSMBridge;

public class PassThroughBridge implements InternalOWSMBridge {
	public Filter create(ServletContext ctx, String servletPath){
		return new Filter(){
			public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException{
				chain.doFilter(req, res);
			}
		};
	}
	public void initFilter(Object info){
	}
	public void destroyFilter(){
	}
}
