package weblogic.jaxrs.server.portable.internal;

import javax.servlet.Filter;
import javax.servlet.ServletContext;

/**
 * A interface for providing internal OWSM Filter implementation
 */
public interface InternalOWSMBridge {
	/** Creates a new filter.
	 */
	public Filter create(ServletContext ctx, String servletPath);
	/** Sets up the filter with the given info.
	 */
	public void initFilter(Object info);
	/** Destroy the filter
	 */
	public void destroyFilter();
}
