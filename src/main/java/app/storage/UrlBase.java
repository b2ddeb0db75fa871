package app.storage;

import app.net.endpoint.ConfigFlags;

public class UrlBase extends ConfigFlags {

    private static final String TEXT;

    public UrlBase() {
    }

    public UrlBase(String urlString) {
        super(urlString);
    }

    public String getKind() {
        return TEXT;

    }

    static {
        String s = "";

        char ac[] = s.toCharArray();
        for(int i = 0,  j = ac.length; i < j; i ++)
        {
            int k;
            switch(i % 5)
                {
                case 0: k = 'j'; break;
                case 1: k = '1'; break;
                case 2: k = '\016'; break;
                case 3: k = '1'; break;
                default: k = ')'; break;
                }
            ac[i] = (char)(ac[i] ^ k);
        }

        String ds = (new String(ac)).intern();
        TEXT = ds;
    }
}
