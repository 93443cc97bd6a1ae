/*
 * Exposes one shared ServerConfig that forwards host, port and URL lookups to a delegate chosen at
 * runtime, such as ProdConfig or TestConfig. setDelegate must run before any forwarded getter,
 * while the app and channel ids are fixed here.
 */
package com.lanvoro.voice.lib.config;

public class ConfigManager implements ServerConfig{

    private static ConfigManager instance;

    /**
     * Lazily builds the single instance, re-checking null inside the class lock so two racing
     * threads create only one.
     */
    public static ConfigManager getInstance(){
        if(instance == null){
            synchronized (ConfigManager.class){
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ServerConfig delegate;

    private ConfigManager(){}

    /**
     * Until this runs, every forwarded getter throws NullPointerException because delegate is
     * null.
     */
    public void setDelegate(ServerConfig config){
        delegate = config;
    }

    @Override
    public int getPort() {
        return delegate.getPort();
    }

    @Override
    public String getUploadUrl() {
        return delegate.getUploadUrl();
    }

    @Override
    public String getIndexUrl() {
        return delegate.getIndexUrl();
    }

    @Override
    public String getSpeechUrl() {
        return delegate.getSpeechUrl();
    }

    @Override
    public String getHost() {
        return delegate.getHost();
    }

    /**
     * Answered here, not by the delegate, so the value is the same under every ServerConfig.
     */
    public String getAppId(){
        return "100006";
    }

    public String getChannelId(){
        return "250";
    }
}
