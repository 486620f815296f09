package app.net.service;

import androidx.appcompat.widget.l_2;

import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import sg.k_2;

public class ServerConfigService extends BaseService {

    public ServerConfigApi configDao;

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Created on first use from the client and reused after that.
     */
    public ServerConfigApi getConfigDao() {
        if (configDao == null) {
            configDao = ((l_2) client).t(ServerConfigApi.class);
        }
        return configDao;
    }

    public gg.b_2<ServerConfigListBean> getServerConfigList() {
        return request(getConfigDao().serverConfigListUrl(), ServerConfigListBean.class);
    }

    /**
     * Each call wraps a new GetRequestTask bound to this service, url and response type.
     */
    public final <T> gg.b_2<T> request(final String url, final Class<T> responseType) {
        final GetRequestTask task = new GetRequestTask(this, url, responseType);
        return new gg.b_2<>(k_2.a(task));
    }
}
