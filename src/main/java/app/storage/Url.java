package app.storage;

import app.net.server.endpoint.UrlSource;

import java.net.MalformedURLException;

public class Url extends UrlBase
        implements UrlSource
{

    private String url;

    public Url() {
    }

    public Url(String url) throws MalformedURLException
    {
        super(app.net.server.endpoint.wrap.UrlUtil.stripQuery(url));
        setUrl(url);
    }

    public void setUrl(String url)
        throws MalformedURLException
    {
        setAddress(app.net.server.endpoint.wrap.UrlUtil.stripQuery(url));
        this.url = url;
        String query = app.net.server.endpoint.wrap.UrlUtil.getQuery(url);
        if(!FileCache.debugMode && query == null) {
            return;
        }
        if(query.length() > 0)
        {
            super.setQuery(query);
        }
    }

    public String getUrl()
    {
        return url;
    }

}
