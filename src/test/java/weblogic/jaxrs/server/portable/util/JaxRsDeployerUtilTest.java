/*
 * Tests JaxRsDeployerUtil against small annotated classes and a Jetty servlet context, checking
 * EJB names, lookup names, superclass checks, servlet listing and creation of the bridge named in
 * owsm-server.properties. The bridge test swaps the thread's context class loader and must restore
 * it, since later lookups read properties through it.
 */
package weblogic.jaxrs.server.portable.util;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Singleton;
import javax.ejb.Stateless;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.PassThroughBridge;
import weblogic.jaxrs.server.portable.internal.InternalOWSMBridge;

public class JaxRsDeployerUtilTest {
	@Remote
	interface Api {
	}
	/**
	 * The empty mappedName is expected to fall back to the name, giving "Orders#" plus the
	 * interface name.
	 */
	@Stateless(name="Orders", mappedName="")
	static class Named implements Api {
	}
	@Stateless(name="Orders", mappedName="mapped/Orders")
	static class Mapped implements Api {
	}
	@Singleton
	@Remote(Api.class)
	static class Unnamed {
	}
	/**
	 * Has no remote interface, so calculating its lookup name is expected to fail with an
	 * IllegalArgumentException cause.
	 */
	@Stateless
	static class NoRemote {
	}
	static class SubContainer extends ServletContainer {
	}

	@Test
	public void createsTheConfiguredBridge(@TempDir Path dir) throws Exception{
		Thread thread = Thread.currentThread();
		ClassLoader normal = thread.getContextClassLoader();
		// A null parent keeps the test classpath out, so the loader sees only files written to the
		// temp dir.
		try (URLClassLoader empty = new URLClassLoader(new URL[]{dir.toUri().toURL()}, null)){
			thread.setContextClassLoader(empty);
			assertNull(JaxRsDeployerUtil.createNewOWSMServerFilter());
			// The key is the bridge interface's name; String does not implement it, so locating
			// the class must fail.
			Files.writeString(dir.resolve("owsm-server.properties"), InternalOWSMBridge.class.getName()+"=java.lang.String\n");
			RuntimeException e = assertThrows(RuntimeException.class, JaxRsDeployerUtil::findOWSMServerClass);
			assertEquals("Problem while locating OWSM filter class", e.getMessage());
			assertTrue(e.getCause().getMessage().contains("must implement"));
		}
		finally{
			thread.setContextClassLoader(normal);
		}
		JaxRsDeployerUtil.findOWSMServerClass();
		InternalOWSMBridge first = JaxRsDeployerUtil.createNewOWSMServerFilter();
		assertTrue(first instanceof PassThroughBridge);
		// Each call must build a new bridge instance.
		assertNotSame(first, JaxRsDeployerUtil.createNewOWSMServerFilter());
	}

	@Test
	public void namesAnEJB(){
		assertEquals("Orders", JaxRsDeployerUtil.getNameIfEJBOrSingleton(Named.class));
		assertEquals("Unnamed", JaxRsDeployerUtil.getNameIfEJBOrSingleton(Unnamed.class));
		assertNull(JaxRsDeployerUtil.getNameIfEJBOrSingleton(SubContainer.class));
	}

	@Test
	public void calculatesTheLookupName(){
		assertEquals("Orders#"+Api.class.getName(), JaxRsDeployerUtil.calculateLookupName(Named.class));
		assertEquals("mapped/Orders#"+Api.class.getName(), JaxRsDeployerUtil.calculateLookupName(Mapped.class));
		assertEquals("Unnamed#"+Api.class.getName(), JaxRsDeployerUtil.calculateLookupName(Unnamed.class));
		for (Class bad : new Class[]{SubContainer.class, NoRemote.class}){
			RuntimeException e = assertThrows(RuntimeException.class, () -> JaxRsDeployerUtil.calculateLookupName(bad));
			assertInstanceOf(IllegalArgumentException.class, e.getCause());
		}
	}

	@Test
	public void checksASuperclassByName(){
		assertTrue(JaxRsDeployerUtil.isAssignable(ArrayList.class, AbstractList.class.getName()));
		// Only superclasses count: List is an interface of ArrayList, not a superclass.
		assertFalse(JaxRsDeployerUtil.isAssignable(ArrayList.class, List.class.getName()));
	}

	@Test
	public void listsTheJaxRsServlets(){
		ServletContext context = new ServletContextHandler().getServletContext();
		context.addServlet("jaxrs", ServletContainer.class);
		context.addServlet("sub", SubContainer.class);
		context.addServlet("plain", HttpServlet.class);
		// Only the exact Jersey class matches; the subclass is left out.
		assertEquals(List.of("jaxrs"), JaxRsDeployerUtil.getAllJaxRsServletNames(context));
	}
}
