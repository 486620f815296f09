/*
 * Exposes the server configuration list as an Rx Observable. The API object is created lazily from
 * client, and each subscription to the returned Observable runs a new GetRequestTask, which sends
 * its own GET.
 */
package app.net.service;

import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import rx.Observable;

public class ServerConfigService extends BaseService {

    public ServerConfigApi configDao;

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Created on first use and then reused. This is not synchronized, so concurrent first calls
     * may each create one.
     */
    public ServerConfigApi getConfigDao() {
        if (configDao == null) {
            configDao = client.create(ServerConfigApi.class);
        }
        return configDao;
    }

    public Observable<ServerConfigListBean> getServerConfigList() {
        return request(getConfigDao().serverConfigListUrl(), ServerConfigListBean.class);
    }

    /**
     * Observable.unsafeCreate calls the task's call method on every subscribe, so nothing is sent
     * until something subscribes.
     */
    public final <T> Observable<T> request(final String url, final Class<T> responseType) {
        final GetRequestTask task = new GetRequestTask(this, url, responseType);
        return Observable.unsafeCreate(task);
    }
}
