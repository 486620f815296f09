/*
 * Orders ServerConfigBeans by speed through SpeedUtils.compareSpeed, exactly as SpeedComparator
 * does; non-bean elements throw a ClassCastException.
 */
package app.serverselect

import app.util.SpeedUtils
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import java.util.Comparator

class SpeedOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return SpeedUtils.compareSpeed(
            (o1 as ServerConfigListBean.ServerConfigBean).speed,
            (o2 as ServerConfigListBean.ServerConfigBean).speed
        )
    }
}
