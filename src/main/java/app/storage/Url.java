package app.storage;

import app.net.server.endpoint.UrlSource;

import java.net.MalformedURLException;

public class Url extends UrlBase
        implements UrlSource
{

    private String url;

    public Url() {
    }

    public Url(String s) throws MalformedURLException
    {
        super(app.net.server.endpoint.wrap.UrlUtil.stripQuery(s));
        setUrl(s);
    }

    public void setUrl(String s)
        throws MalformedURLException
    {
        setAddress(app.net.server.endpoint.wrap.UrlUtil.stripQuery(s));
        url = s;
        String ns = app.net.server.endpoint.wrap.UrlUtil.getQuery(s);
        if(!FileCache.debugMode && ns == null) {
            return;
        }
        if(ns.length() > 0)
        {
            super.setQuery(ns);
        }
    }

    public String getUrl()
    {
        return url;
    }

}
