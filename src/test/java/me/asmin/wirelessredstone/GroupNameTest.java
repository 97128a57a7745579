/*
 * Unit tests GroupName.parse. It trims both parts around a single slash and gives a null category
 * when there is no slash. It throws IllegalArgumentException for a blank name, a second slash, an
 * empty category or a space inside a part.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import me.asmin.wirelessredstone.model.GroupName;

import org.junit.jupiter.api.Test;

class GroupNameTest {

    @Test
    void parseTrimsAroundTheOneSeparator() {
        assertEquals(new GroupName("home", "doors"), GroupName.parse(" home / doors "));
        assertEquals(new GroupName(null, "doors"), GroupName.parse("doors "));
    }

    @Test
    void parseRefusesBlankSecondSeparatorAndInvalidParts() {
        for (String raw : new String[] {" ", "a/b/c", "/doors", "home/do ors"}) {
            assertThrows(IllegalArgumentException.class, () -> GroupName.parse(raw), raw);
        }
    }
}
