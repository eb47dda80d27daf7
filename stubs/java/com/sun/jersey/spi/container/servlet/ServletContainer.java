/*
 * Stand-in for Jersey 1.x's servlet class: getAllJaxRsServletNames reads only its class name.
 */
package com.sun.jersey.spi.container.servlet;

import javax.servlet.http.HttpServlet;

public class ServletContainer extends HttpServlet {
}
