/*
 * Orders ServerConfigBeans by their speed field through SpeedUtils.compareSpeed; any other element
 * type fails the cast with a ClassCastException.
 */
package app.serverselect

import app.util.SpeedUtils
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import java.util.Comparator

class SpeedComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return SpeedUtils.compareSpeed(
            (o1 as ServerConfigListBean.ServerConfigBean).speed,
            (o2 as ServerConfigListBean.ServerConfigBean).speed
        )
    }
}
