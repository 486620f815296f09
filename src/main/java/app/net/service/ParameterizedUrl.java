/*
 * Holds a url and a mode number. Only mode 3 does extra work: the constructor reads the key names
 * listed in braces after "parameter=" into paramKeys.
 */
package app.net.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import logchannel.LogChannel;
import logging.Logger;
import logcenter.Log2;

public class ParameterizedUrl {

    public static final Logger LOG = Logger.create(ParameterizedUrl.class.getName());

    public String url = "";
    public int mode = 0;
    public ParamKeys paramKeys = null;
    public final Object[] args = new Object[0];

    public ParameterizedUrl(String url) {
        this.url = url;
        // The single-argument constructor always sets mode 1, so paramKeys stays null.
        mode = 1;
    }

    public ParameterizedUrl(String url, int mode){
        this.url = url;
        this.mode = mode;
        if(this.mode == 3){
            paramKeys = new ParamKeys();
            String parameterStr = "parameter=";
            int index = this.url.indexOf(parameterStr);
            if(index != -1){
                setKeys(this.url.substring(index + parameterStr.length()));
            }
        }
    }


    /**
     * Reads the comma-separated keys inside the braces that follow "parameter=".
     */
    private void setKeys(String parameter) {
        // A parameter that does not start with "{" leaves keys as the initial empty list.
        if(parameter.startsWith("{")){
            int last = parameter.indexOf('}');
            // If there is no closing brace, the rest of the string is taken. Example: "{a, b,,c}"
            // yields keys a, b and c, with empty entries skipped.
            String paramKeyString = parameter.substring(1, (last < 0) ? parameter.length() : last);
            LogChannel channel = Log2.channel;
            channel.formatter.info(LOG.tag, "setKey paramKeyString = %s", new Object[]{paramKeyString});
            String[] paramKeys = paramKeyString.split(",");
            if(this.paramKeys.keys == null)
                this.paramKeys.keys = new ArrayList<String>();
            this.paramKeys.keys.clear();
            if(paramKeys.length > 0){
                for(String pK : paramKeys){
                    // Emptiness is checked before trimming, so a blank entry such as " " is added
                    // as an empty key.
                    if(!TextUtils.isEmpty(pK))
                    this.paramKeys.keys.add(pK.trim());
                }
            }
        }
    }

    public static class ParamKeys {

        public List<String> keys = new ArrayList<String>();

        private ParamKeys() {
        }
    }
}
