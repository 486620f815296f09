/*
 * Holds a fixed table of level settings, each with an index, a width and height, two minimum sizes
 * and a set of modifiers. The constructor derives totalCost once from the modifier set. The static
 * levels table therefore carries its costs precomputed at class load, and nothing recomputes them
 * later. A ModifierSet pairs one shared weight with one or two Modifier entries, each holding a
 * count and a value.
 */
package app.levels;

public final class LevelConfig {
    public final int index;
    public final int width;
    public final int height;
    public final int minWidth;
    public final int minHeight;
    public final ModifierSet modifiers;
    /**
     * The sum over the modifiers of (weight + value) * count. Level 1 has weight 5 and one
     * modifier (1, 3), giving (5 + 3) * 1 = 8. Level 24 has weight 62 with (8, 156) and (2, 155),
     * giving 218 * 8 + 217 * 2 = 1744 + 434 = 2178.
     */
    public final int totalCost;

    public LevelConfig(int i, int i2, int i3, int i4, int i5, ModifierSet modifierSet) {
        this.index = i;
        this.width = i2;
        this.height = i3;
        this.minWidth = i4;
        this.minHeight = i5;
        this.modifiers = modifierSet;
        // The weight is added to each modifier's value before scaling by that modifier's count, so
        // it is charged once per unit of count rather than once per set.
        int i6 = modifierSet.weight;
        int i7 = 0;
        for (Modifier modifier : modifierSet.modifierArray) {
            i7 += (i6 + modifier.value) * modifier.count;
        }
        this.totalCost = i7;
    }

    /**
     * Only one- or two-entry arrays can be built, so the cost loop in the LevelConfig constructor
     * runs at most twice.
     */
    public static final class ModifierSet {
        public final Modifier[] modifierArray;
        public final int weight;

        public ModifierSet(int i, Modifier modifier) {
            this.weight = i;
            this.modifierArray = new Modifier[]{modifier};
        }

        public ModifierSet(int i, Modifier modifier, Modifier modifier2) {
            this.weight = i;
            this.modifierArray = new Modifier[]{modifier, modifier2};
        }
    }

    public static final class Modifier {
        public final int count;
        public final int value;

        public Modifier(int i, int i2) {
            this.count = i;
            this.value = i2;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.index);
    }

    /**
     * Each entry sits at array position index minus 1, from 1 at position 0 to 30 at position 29.
     * Entries 25 to 30 are the only ones whose width and height differ, and entry 24 is the only
     * one with two modifiers.
     */
    public static final LevelConfig[] levels = {new LevelConfig(1, 10, 10, 8, 8, new ModifierSet(5, new Modifier(1, 3))), new LevelConfig(2, 12, 12, 10, 10, new ModifierSet(7, new Modifier(1, 5))), new LevelConfig(3, 14, 14, 12, 12, new ModifierSet(10, new Modifier(1, 8))), new LevelConfig(4, 16, 16, 14, 14, new ModifierSet(12, new Modifier(1, 12))), new LevelConfig(5, 18, 18, 16, 16, new ModifierSet(14, new Modifier(1, 18))), new LevelConfig(6, 20, 20, 18, 18, new ModifierSet(18, new Modifier(1, 22))), new LevelConfig(7, 22, 22, 20, 20, new ModifierSet(20, new Modifier(1, 30))), new LevelConfig(8, 24, 24, 22, 22, new ModifierSet(24, new Modifier(1, 36))), new LevelConfig(9, 26, 26, 24, 24, new ModifierSet(28, new Modifier(1, 44))), new LevelConfig(10, 32, 32, 14, 14, new ModifierSet(36, new Modifier(1, 62))), new LevelConfig(11, 36, 36, 16, 16, new ModifierSet(42, new Modifier(1, 86))), new LevelConfig(12, 40, 40, 18, 18, new ModifierSet(48, new Modifier(1, 114))), new LevelConfig(13, 44, 44, 20, 20, new ModifierSet(56, new Modifier(1, 144))), new LevelConfig(14, 48, 48, 22, 22, new ModifierSet(68, new Modifier(1, 174))), new LevelConfig(15, 52, 52, 24, 24, new ModifierSet(42, new Modifier(2, 102))), new LevelConfig(16, 64, 64, 14, 14, new ModifierSet(56, new Modifier(2, 140))), new LevelConfig(17, 72, 72, 16, 16, new ModifierSet(36, new Modifier(4, 92))), new LevelConfig(18, 80, 80, 18, 18, new ModifierSet(48, new Modifier(4, 114))), new LevelConfig(19, 88, 88, 20, 20, new ModifierSet(56, new Modifier(4, 144))), new LevelConfig(20, 96, 96, 22, 22, new ModifierSet(68, new Modifier(4, 174))), new LevelConfig(21, 104, 104, 24, 24, new ModifierSet(56, new Modifier(6, 136))), new LevelConfig(22, 120, 120, 18, 18, new ModifierSet(68, new Modifier(6, 175))), new LevelConfig(23, 132, 132, 20, 20, new ModifierSet(62, new Modifier(8, 163))), new LevelConfig(24, 144, 144, 22, 22, new ModifierSet(62, new Modifier(8, 156), new Modifier(2, 155))), new LevelConfig(25, 8, 18, 6, 16, new ModifierSet(7, new Modifier(1, 5))), new LevelConfig(26, 8, 32, 6, 14, new ModifierSet(11, new Modifier(1, 10))), new LevelConfig(27, 12, 26, 10, 24, new ModifierSet(14, new Modifier(1, 16))), new LevelConfig(28, 12, 36, 10, 16, new ModifierSet(18, new Modifier(1, 22))), new LevelConfig(29, 16, 36, 14, 16, new ModifierSet(24, new Modifier(1, 32))), new LevelConfig(30, 16, 48, 14, 22, new ModifierSet(28, new Modifier(1, 49)))};
}
