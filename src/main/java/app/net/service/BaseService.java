/*
 * A base for API services; each instance builds its URL factory when it is constructed and reads
 * the base URL at that moment.
 */
package app.net.service;

/**
 * A service of the app's HTTP API: its client makes the API interfaces' request URLs.
 */
public abstract class BaseService {

    public final ApiFactory client = new ApiFactory(ApiFactory.baseUrl());

    public abstract void start();

    public abstract void stop();
}
