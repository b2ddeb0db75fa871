package app.net.endpoint;

import app.net.endpoint.connection.ConnectionType;

import org.apache.commons.httpclient.URIException;

import java.net.InetAddress;
import java.util.Locale;

public class ServerEndpoint implements Cloneable {
    /* ========================================================
     * Member variables.
     */

    /** The string name for the server.
     */
    private String host;

    /** The string alias for the server.
     */
    private String alias;

    /** The port which the server is listening on.
     */
    private int port;

    /** The connection type that we will use to communicate with
     * the server.
     */
    private ConnectionType protocol;

    /** Whether or not this endpoint has been configured.
     */
    private boolean configured;

    /** The logged-in user at this endpoint.
     */
    private String user;

    /** The logged-in user ID at this endpoint. 
     */
    private int userId;

    /** Whether or not a user has been set for this endpoint.
     */
    private boolean userSet;

    /** The IP address for this endpoint.
     */
    private InetAddress address;


    /* ========================================================
     * Implement the Object interface.
     */

    /** Initialize a user interface endpoint.
     */
    public ServerEndpoint()
    {
        /* Init the member variables.
         */
        host = null;
        alias = null;
        port = -1;
        protocol = null;
        configured = false;

        user = null;
        userId = -1;
        userSet = false;
        address = null;

    } // end of ctor


    /** Initialize a user interface endpoint from another endpoint.
     */
    public ServerEndpoint(ServerEndpoint other)
    {
        /* Init the member variables. We perform an atomic assign.
         */
        synchronized (other) {
            host = other.getHost();
            alias = other.getAlias();
            port = other.getPort();
            protocol = other.getProtocol();
            configured = other.isConfigured();

            user = other.getUser();
            userId = other.getUserId();
            userSet = other.isUserSet();
            address = other.getAddress();
        }

    } // end of ctor


    /** Create and return a clone of this endpoint.
     *
     * @return  A clone of this endpoint.
     */
    public Object clone()
    {
        return new ServerEndpoint(this);
    }


    /** Return a string representation of this endpoint.
     *
     * @return  The endpoint as a string.
     */
    public synchronized String toString()
    {
        boolean comma = false;
        
        StringBuffer sb = new StringBuffer(50);

        sb.append( strings[8] );

        /* Address information. If not configured, leave it blank.
         */
        if (isConfigured()) {
            comma = true;
            sb.append( strings[10] )
              .append( host );
            sb.append( strings[4] )
              .append( protocol );
            sb.append( strings[7] )
              .append( port );
            if (alias != null) {
                sb.append( strings[2] )
                  .append( alias );
            }
        }

        /* Authentication information. This also may be left blank.
         */
        if (isUserSet()) {
            if (comma)
                sb.append( strings[6] );
            comma = true;

            sb.append( strings[9] )
              .append( user );
            sb.append( strings[3] )
              .append( userId );
        }

        /* Physical address information, if any.
         */
        if (address != null) {
            if (comma)
                sb.append( strings[6] );
            comma = true;
            sb.append( strings[5] )
              .append( this.address );
        }

        sb.append( "" );
        return sb.toString();

    } // end of toString


    /** Try to determine if an endpoint view refers to the same host.
     *
     * @param   ep
     *          The host view to match within this one.
     *
     * @return  Returns true if the hosts match, and false if they
     *          don't.
     */
    public synchronized boolean matches(EndpointView ep)
    {
        /* Basic configuration.
         */
        if (!configured)
            return false;

        if (!host.equalsIgnoreCase( ep.getHost() ))
            return false;
        if ((alias != null) && (!alias.equalsIgnoreCase( ep.getAlias() )))
            return false;
        if ((null == alias) && (null != ep.getAlias()))
            return false;
        if (port != ep.getPort())
            return false;
        if (!protocol.equals( ep.getProtocol() ))
            return false;
        if (null != this.address) {
            if (!address.equals( ep.getAddress() ))
                return false;
        } else if (null != ep.getAddress()) {
            return false;
        }

        /* Success!
         */
        return true;

    } // end of matches


    /** Determine if the user information for an endpoint
     * matches this endpoint. If no user is set here, only
     * the absence of a user name in the view is checked.
     *
     * @param   view
     *          The endpoint view holding the user name and ID.
     *
     * @return  Returns true if the information matches, and false
     *          if it doesn't.
     */
    public synchronized boolean matchesUser(EndpointView view)
    {
    	if (user == null) {
    		return view.getUser() == null;
        } else {
            if (user.equalsIgnoreCase( view.getUser() ) == false)
                return false;
        }

        if (userId != view.getUserId())
            return false;

        return true; // match
    }


    /** Determine if the server is configured. This flag is set
     * when any of the configure() methods are called and sets
     * server name, port, and protocol -- but not any user information.
     *
     * @return  Returns true if the server is configured, and
     *          false if it is not.
     */
    public synchronized boolean isConfigured()
    {
        return configured;
    }


    /** Configure a name for the host and port.
     *
     * @param   name
     *          The name of the host. This fails immediately if null.
     * @param   port
     *          The port to use when connecting (-1 for default).
     * @param   type
     *          The name of the connection type to use.
     */
    public synchronized void configureByName(String name, int port, String type)
    {
        configure(name, null, port, ConnectionType.fromName(type));

    } // end of configureByName


    /** Configure a name for the host and port.
     *
     * @param   name
     *          The name of the host. This fails immediately if null.
     * @param   alias
     *          The alias for the host, which can be null.
     * @param   port
     *          The port to use when connecting (-1 for default).
     * @param   type
     *          The connection type to use.
     */
    public synchronized void configure(String name, String alias, int port, ConnectionType type)
    {
        if (name == null)
            throw new IllegalArgumentException(strings[11] );
        if (type == null)
            throw new IllegalArgumentException(strings[12] );

        /* Configure the name and choose between the specified
         * port and the default port for the specified type.
         */
        host = name;
        this.alias = alias;
        this.port = (port == -1 ? type.getDefaultPort() : port);
        this.protocol = type;
        this.configured = true;

    } // end of configure


    /** Configure a host with a connection type.
     *
     * @param   name
     *          The server name to configure.
     * @param   port
     *          The port number to connect on.
     * @param   type
     *          The connection type to use.
     */
    public synchronized void configureWithType(String name, int port, ConnectionType type)
    {
        configure(name, null, port, type);
    }


    /** Configure a host with the default connection type.
     *
     * @param   name
     *          The server name to configure.
     * @param   port
     *          The port number to connect on.
     */
    public synchronized void configureDefaultType(String name, int port)
    {
        configure(name, null, port, ConnectionType.fromName( strings[13]));
    }


    /** Configure a host with the default port and the default
     * connection type.
     *
     * @param   name
     *          The server name to configure.
     */
    public synchronized void configureHost(String name)
    {
        ConnectionType def = ConnectionType.fromName( strings[13] );
        configure(name, null, def.getDefaultPort(), def);
    }


    /** Configure the endpoint.
     *
     * @param   endpoint
     *          The end point specification to configure from.
     */
    public synchronized void configureFrom(EndpointSpec endpoint)
    {
        try {
            configureByName(endpoint.getHost(), endpoint.getPort(),
                     endpoint.getConnectionType());
        } catch (URIException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }


    /** Create an address string from the name and port.
     *
     * @return  The server name and post as a string.
     *
     * @throws  IllegalStateException
     *          The server name has not been configured.
     */
    public synchronized String toAddressString()
    {
        if (configured == false)
            throw new IllegalStateException(strings[1] );

        String addr = protocol.getScheme() + strings[0] + host;
        if (port != -1 && port != protocol.getDefaultPort())
            addr += "" + port;
        return addr;
    }


    /** Return a copy of the host name for this endpoint.
     *
     * @return  The host name for this endpoint, or null if not set.
     */
    public synchronized String getHost()
    {
        return host;
    }


    /** Return a copy of the host alias for this endpoint.
     *
     * @return  The host alias for this endpoint, or null if not set.
     */
    public synchronized String getAlias()
    {
        return alias;
    }


    /** Return the port number for this endpoint.
     *
     * @return  The port number
     */
    public synchronized int getPort()
    {
        return port;
    }


    /** Return the connection type that we will use for this
     * endpointq.
     *
     * @return  The connection type.
     */
    public synchronized ConnectionType getProtocol()
    {
        return protocol;
    }


    /** Return a flag stating whether a user has been set for this
     * endpoint.
     *
     * @return  Returns true if the user information has been set
     *          and false if it has not.
     */
    public synchronized boolean isUserSet()
    {
    	return userSet;
    }

    /** Set the user name at the endpoint.
     *
     * @param   name
     *          The name of the logged-in user.
     * @param   id
     *          The ID of the logged-in user.
     */
    public synchronized void setUser(String name, int id)
    {
        user = name;
        userId = id;
        userSet = true;
    }


    /** Return the user name at this endpoint.
     *
     * @return  A copy of the user name, or null if not set.
     */
    public synchronized String getUser()
    {
        return user;
    }

    /** Return the user ID at this endpoint.
     *
     * @return  The user ID at this endpoint.
     */
    public synchronized int getUserId()
    {
        return userId;
    }


    /** Set the IP address for the endpoint.
     *
     * @param   addr
     *          The address to set, or null to remove an address.
     */
    public synchronized void setAddress(InetAddress addr)
    {
        address = addr;
    }


    /** Return the IP address associated with this endpoint.
     *
     * @return  The IP address, or null if not set.
     */
    public synchronized InetAddress getAddress()
    {
        return address;
    }


    /** Determine if two host configurations are equiavelent.
     */
    public synchronized boolean equals(Object o)
    {
        if (o instanceof ServerEndpoint == false)
            return false;
        if (o == this)
            return true;

        ServerEndpoint other = (ServerEndpoint) o;
        if (configured) {
            if (!this.host.equalsIgnoreCase( other.getHost() ))
                return false;
            if ((alias != null) && (!alias.equalsIgnoreCase( other.getAlias() )))
                return false;
            if ((null == alias) && (null != other.getAlias()))
                return false;
            if (port != other.getPort())
                return false;
            if (!protocol.equals( other.getProtocol() ))
                return false;
        } else if (other.isConfigured()) {
            return false;
        }

        if (this.user != null) {
            if (!this.user.equalsIgnoreCase( other.getUser() ))
                return false;
            if (this.userId != other.getUserId())
                return false;
        } else if (other.getUser() != null) {
            return false;
        }

        if (null != this.address) {
            if (!address.equals( other.getAddress() ))
                return false;
        } else if (null != other.getAddress()) {
            return false;
        }

        /* Success!
         */
        return true;

    } // end of equals


    /** Compute a hash code for this object, so that it can
     * be looked up in a hash table.
     *
     * @return  The hash code for this endpoint.
     */
    public int hashCode()
    {
        if (null != host)
            return host.toLowerCase(Locale.ROOT).hashCode();
        if (null != user)
            return user.toLowerCase(Locale.ROOT).hashCode();
        
        return 0;
    }

    /** Array of static strings. */
    private static final String[] strings;
    static {
        String[] table = new String[14];
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[5] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[6] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[7] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[8] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[9] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[10] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[11] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[12] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int i=0, n=chars.length; i<n; ++i) {
                char c = chars[i];
                switch (i % 5) {
                    case 0 : c ^= '\025'; break;
                    case 1 : c ^= '\026'; break;
                    case 2 : c ^= '"'; break;
                    case 3 : c ^= 'C'; break;
                    default: c ^= '\027'; break;
                }
                chars[i] = c;
            }
            table[13] = new String(chars).intern();
        }
        strings = table;
    }
}
