package app.net.service;

/**
 * The server-config requests; ApiFactory answers each method with its URL.
 */
public interface ServerConfigApi {

    /** The server list. GetRequestTask sends the parameter encrypted. */
    @ApiFactory.Path("/v1/server/list?parameter={\"platform\":\"android\"}")
    String serverConfigListUrl();
}
