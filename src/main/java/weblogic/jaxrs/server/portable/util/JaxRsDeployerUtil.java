/*
 * Supports deploying JAX-RS resources by loading an optional OWSM bridge class named in the OWSM
 * server properties, and by inspecting EJB classes and servlet registrations through reflection.
 * The bridge class is found once and kept in static fields shared by every caller, and
 * createNewOWSMServerFilter runs that lookup on first use. For @Stateless or @Singleton classes,
 * the attribute map and the remote-interface search together build a lookup name of the form name,
 * "#", remote interface name.
 */
package weblogic.jaxrs.server.portable.util;

import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.ejb.Remote;
import javax.ejb.Singleton;
import javax.ejb.Stateless;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import weblogic.jaxrs.internal.common.PropertyHelper;
import weblogic.jaxrs.server.portable.bean.NameValuePair;
import weblogic.jaxrs.server.portable.internal.InternalOWSMBridge;

public class JaxRsDeployerUtil {
	// OWSM filter class, looked up once from the OWSM server properties
	private static volatile Class OWSM_SERVER_FILTER_CLASS = null;
	/**
	 * Set in a finally block, so it is true even after a failed lookup or when no class is
	 * configured; createNewOWSMServerFilter then never repeats the lookup.
	 */
	private static volatile boolean OWSM_CLASS_LOOKED = false;
	public static void findOWSMServerClass(){
		try{
			if (OWSM_SERVER_FILTER_CLASS==null){
				synchronized(InternalOWSMBridge.class){
					// The second null check inside the lock stops a thread that waited from
					// repeating a lookup that another thread has already completed.
					if (OWSM_SERVER_FILTER_CLASS==null){
						try{
							// The property is keyed by the bridge interface's fully qualified
							// name; a null result leaves the class unset, so bridge creation
							// returns null.
							Class cls = PropertyHelper.getOWSMServerPropertyHelper().getPropertyAsClass(InternalOWSMBridge.class.getName());
							if (cls!=null){
								if (!InternalOWSMBridge.class.isAssignableFrom(cls)){
									throw new RuntimeException("Filter Class "+cls.getName() + " must implement "+InternalOWSMBridge.class.getName());
								}
								else{
									OWSM_SERVER_FILTER_CLASS=cls;
								}
							}
						}
						catch(Throwable t){
							// This also wraps the type-mismatch exception thrown just above, so
							// callers always see this outer message.
							throw new RuntimeException("Problem while locating OWSM filter class",t);
						}
					}
				}
			}
		}
		finally{
			OWSM_CLASS_LOOKED = true;
		}
	}	
	public static InternalOWSMBridge createNewOWSMServerFilter(){

		if (!OWSM_CLASS_LOOKED){
			findOWSMServerClass();
		}
		InternalOWSMBridge bridge = null;
		if (OWSM_SERVER_FILTER_CLASS!=null){
			try{
				// Builds a new instance on each call through the class's no-argument constructor.
				bridge = (InternalOWSMBridge)OWSM_SERVER_FILTER_CLASS.newInstance();
			}
			catch(Throwable t){
				throw new RuntimeException("Unable instantiate OWSM filter class:" + OWSM_SERVER_FILTER_CLASS.getName(),t);
			}
		}
		return bridge;
	}
	public static String getNameIfEJBOrSingleton(Class<?> c){
		String name = null;
		// Stateless is checked before Singleton; an empty name attribute falls back to the simple
		// name, so an unnamed @Stateless class OrderBean yields "OrderBean".
		if (c.isAnnotationPresent(Stateless.class)){
			name = c.getAnnotation(Stateless.class).name();
		}
		else if (c.isAnnotationPresent(Singleton.class)){
			name = c.getAnnotation(Singleton.class).name();
		}
		else{
			return null;
		}
		
		if (name==null || name.length()==0){
			name = c.getSimpleName();
		}
		return name;
    	
    }
	public static boolean isAssignable(Class cls, String baseNonInterface){
		// Compares by name along the superclass chain only and ignores interfaces; for example,
		// ArrayList matches "java.util.AbstractList" one step up.
		if (cls.getName().equals(baseNonInterface)){
			return true;
		}
		if (cls.getSuperclass()==null){
			return false;
		}
		return isAssignable(cls.getSuperclass(),baseNonInterface);
	}
	public static Annotation findAnnotation(Class at, Class anntype ){
		Annotation anns[] = at.getAnnotations();
		return findAnnotation(anns,anntype);
	}
	public static Hashtable<String, NameValuePair<Class, Object>> getAvailableAnnotationMap(final Annotation an) throws IllegalAccessException, InvocationTargetException{
		Method attribs [] = an.annotationType().getDeclaredMethods();
		Hashtable<String, NameValuePair<Class, Object>> table = new  Hashtable<String, NameValuePair<Class, Object>>();
		for (int i = 0; i < attribs.length; i++) {
			// Only non-void attribute methods are invoked; null results are skipped, and each
			// entry pairs the attribute's return type with its value.
			if (attribs[i].getReturnType()!=Void.TYPE){
				Object obj = attribs[i].invoke(an, (Object[]) null);
				if (obj!=null){
					table.put(attribs[i].getName(), new NameValuePair<Class, Object>(attribs[i].getReturnType(),obj));
				}
			}
		}
		return table;
	}
	
	public static Annotation findAnnotation(Annotation[] anns, Class anntype ){
		if (anns==null){
			return null;
		}
		for (Annotation annotation : anns) {
			// Matches on the type name rather than class identity and returns the first match.
			if (annotation.annotationType().getName().equals(anntype.getName())){
				return annotation;
			}
		}
		return null;
	}
	
	public static String calculateLookupName(Class ejb30){
		try{
			Annotation an = findAnnotation(ejb30,Stateless.class);
			Hashtable<String, NameValuePair<Class, Object>> map  = null;
			if (an==null){
				an = findAnnotation(ejb30,Singleton.class);
			}
			if (an!=null){
				map =getAvailableAnnotationMap(an); 
			}
			else{
				throw new IllegalArgumentException("The class "+ejb30+" is not a valid EJB30 class");
			}
			
			Class remote = findRemoteInterfaceForEJB30(ejb30);
			if (remote == null){
				throw new IllegalArgumentException("The class "+ejb30+" must have @"+Remote.class.getName()+" annotation with the remote interface class being the value or it must implement an interface that is marked @"+Remote.class.getName());
			}

			String mapedName = null;
			// Precedence is a non-empty mappedName, then a non-empty name, then the simple class
			// name; for example, mappedName "" and name "Orders" with remote interface a.OrderApi
			// give "Orders#a.OrderApi".
			NameValuePair<Class, Object> pair = map.get("mappedName");
			if (pair!=null){
				mapedName = (String)pair.getValue();
			}
			if (mapedName==null || "".equals(mapedName)){
				pair = map.get("name");
				if (pair!=null){
					mapedName = (String)pair.getValue();
				}

			}
			if (mapedName==null || "".equals(mapedName)){
				mapedName = ejb30.getSimpleName();
			}
			
			
			
			return mapedName+"#"+remote.getName();
		}
		catch(Throwable t){
			// The IllegalArgumentExceptions above are caught here as well and wrapped with the
			// class name.
			throw new RuntimeException("Exception while trying to calculate lookup name for the EJB:"+ejb30.getName(),t);
		}	
	}	
	public static List<String> getAllJaxRsServletNames(final  ServletContext context) {
		Map<String, ? extends ServletRegistration>  map = context.getServletRegistrations();
		List<String> list = new ArrayList<String>();
		for (ServletRegistration reg : map.values()) {
			// The exact class name must match, so servlets registered under a subclass are not
			// listed; with no matches the list is empty.
			if( ServletContainer.class.getName().equals(reg.getClassName())){
				list.add(reg.getName());
			}
		}
		return list;
	}	
	
	/**
	 * Returns the first implemented interface marked with @Remote.
	 * Otherwise, if the clazz itself is marked with @Remote, returns the first
	 * class in the annotation's value, or null if there is none.
	 */
	public static Class findRemoteInterfaceForEJB30(Class clazz){
		// Only interfaces declared directly on clazz are searched, not those inherited through
		// superclasses.
		Class [] inters = clazz.getInterfaces();
		for (Class inter : inters) {
			Annotation an = findAnnotation(inter, Remote.class);
			if (an!=null){
				return inter;
			}
		}
		
		Annotation an = findAnnotation(clazz, Remote.class);
		if (an==null){
			return null;
		}
		Remote rem = (Remote)an;
		Class []  cls = rem.value();
		if (cls!=null && cls.length>0){
			return cls[0];
		}
		return null;
		
	}
}
