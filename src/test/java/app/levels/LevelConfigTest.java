/*
 * Checks the 30 level entries: indexes run from 1, and totalCost equals the data modules divided
 * by 8.
 */
package app.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelConfigTest {

    @Test
    public void totalCostFillsEachSymbolsDataRegions() {
        assertEquals(30, LevelConfig.levels.length);
        for (int n = 0; n < LevelConfig.levels.length; n++) {
            LevelConfig level = LevelConfig.levels[n];
            assertEquals(n + 1, level.index);
            // Each region takes minWidth data modules plus 2 border modules, so width / (minWidth
            // + 2) regions fit across. For example, width 24 with minWidth 10 gives 2 regions,
            // which is 20 modules.
            int modulesAcross = level.width / (level.minWidth + 2) * level.minWidth;
            int modulesDown = level.height / (level.minHeight + 2) * level.minHeight;
            assertEquals(level.toString(), modulesAcross * modulesDown / 8, level.totalCost);
        }
        // Index 23 is the 24th level, and its cost is pinned at 2178.
        assertEquals(2178, LevelConfig.levels[23].totalCost);
    }
}
