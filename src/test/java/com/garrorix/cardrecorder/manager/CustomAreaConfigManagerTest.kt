/*
 * Runs one config through CustomAreaConfigManager's full life cycle: clearing storage, then
 * adding, selecting, renaming and deleting, checking the selected config after each step.
 */
package com.garrorix.cardrecorder.manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomAreaConfigManagerTest {

    @Test
    fun storesSelectsUpdatesAndDeletesConfigs() {
        CustomAreaConfigManager.saveConfigs(emptyList())
        val config = CustomAreaConfig(name = "桌", playerCount = 3, top = CustomAreaRect(1.0, 2.0, 3.0, 4.0))
        CustomAreaConfigManager.addConfig(config)
        CustomAreaConfigManager.setSelectedConfigId(config.id)
        assertEquals(config, CustomAreaConfigManager.selectedConfig())

        CustomAreaConfigManager.updateConfig(config.copy(name = "新"))
        // displayTitle joins the name and the player count with 人, so 新 and 3 give 新 3人.
        assertEquals("新 3人", CustomAreaConfigManager.selectedConfig()!!.displayTitle)

        CustomAreaConfigManager.deleteConfig(config.id)
        assertTrue(CustomAreaConfigManager.loadConfigs().isEmpty())
        // Deleting the selected config also clears the selection.
        assertNull(CustomAreaConfigManager.selectedConfigId())
    }
}
