/*
 * Builds a java.lang.reflect.Proxy for an interface whose handler makes no network calls: each
 * annotated method returns a URL string, and callers send the request themselves. Object methods
 * such as toString are passed on to the factory.
 */
package app.net.service;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Proxy;

/**
 * Makes an API interface whose methods each answer their request URL: the base URL plus the
 * method's {@link Path}.
 */
public final class ApiFactory {

    /** The system property that overrides the api_base_url string, e.g. http://127.0.0.1:8765. */
    public static final String BASE_URL_PROPERTY = "accelerator.api.url";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Path {
        String value();
    }

    public final String baseUrl;

    public ApiFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static String baseUrl() {
        // An empty property counts as unset, e.g. -Daccelerator.api.url= keeps the resource URL.
        String url = System.getProperty(BASE_URL_PROPERTY);
        return url == null || url.isEmpty() ? AcceleratorApplication.instance.getString(R.string.api_base_url) : url;
    }

    public <T> T create(Class<T> api) {
        // Every method outside Object needs @Path, since one without it makes getAnnotation return
        // null and the call fails; e.g. base B and path "/v1/x" give "B/v1/x".
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(this, args) : baseUrl + method.getAnnotation(Path.class).value()));
    }
}
