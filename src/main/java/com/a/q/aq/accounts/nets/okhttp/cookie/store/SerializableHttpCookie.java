/*
 * Wraps an OkHttp Cookie for Java serialization: writeObject writes the cookie's fields one by
 * one, and readObject rebuilds a new Cookie from them. A constructed instance answers getCookie
 * with the wrapped cookie, and a deserialized one answers with the rebuilt cookie.
 */
package com.a.q.aq.accounts.nets.okhttp.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {

    /**
     * Kept fixed so that streams written earlier stay readable by this class.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    private transient Cookie clientCookie;
    private final transient Cookie cookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Prefers the cookie rebuilt by readObject; after deserialization the transient cookie field
     * is null, so this is the only way to reach the restored data.
     */
    public Cookie getCookie(){
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    /**
     * Reads fields in exactly the order writeObject wrote them; changing one side without the
     * other shifts every later value.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not used
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // hostOnly picks hostOnlyDomain, which matches the exact host only, over domain, which
        // also matches subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();

    }

}
