package weblogic.jaxrs.internal.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads properties from a classpath resource through the current thread's context class loader.
 */
public class PropertyHelper {
	private final ClassLoader loader;
	private final Properties props = new Properties();
	private PropertyHelper(String resource) throws IOException{
		loader = Thread.currentThread().getContextClassLoader();
		try (InputStream in = loader.getResourceAsStream(resource)){
			// No such resource means no properties.
			if (in!=null){
				props.load(in);
			}
		}
	}
	/** Reads the OWSM server properties anew at each call.
	 */
	public static PropertyHelper getOWSMServerPropertyHelper() throws IOException{
		return new PropertyHelper("owsm-server.properties");
	}
	/** Returns the class the property names, or null when it is not set.
	 */
	public Class getPropertyAsClass(String name) throws ClassNotFoundException{
		String value = props.getProperty(name);
		if (value==null){
			return null;
		}
		return Class.forName(value, false, loader);
	}
}
