/*
 * Exposes an ITracerDaemon on the platform MBean server under a fixed object name when
 * constructed, and removes it when called, so call() is the matching cleanup task.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Callable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

class JmxRegistration implements Callable<Void> {

    private static final String JMX_NAME = "com.ellelia:type=Runtime";

    private final MBeanServer server;
    private final ObjectName name;

    JmxRegistration(ITracerDaemon agent) throws NotCompliantMBeanException, MalformedObjectNameException, InstanceAlreadyExistsException, MBeanRegistrationException {
        this.server = ManagementFactory.getPlatformMBeanServer();
        this.name = new ObjectName(JMX_NAME);
        // StandardMBean exposes the agent through the ITracerDaemon interface. A second
        // registration under the same name throws InstanceAlreadyExistsException until call() has
        // run.
        server.registerMBean(new StandardMBean(agent, ITracerDaemon.class), name);
    }

    public Void call() throws Exception {
        // Throws InstanceNotFoundException if the bean is no longer registered.
        server.unregisterMBean(name);
        return null;
    }

}
