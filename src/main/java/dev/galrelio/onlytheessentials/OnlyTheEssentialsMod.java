/*
 * Common entry point that loads the stored config once at start and logs whether it is enabled.
 * MOD_ID and LOGGER are public constants, so other classes can use the same logger name.
 */
package dev.galrelio.onlytheessentials;

import dev.galrelio.onlytheessentials.config.OnlyTheEssentialsConfig;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlyTheEssentialsMod implements ModInitializer {
    public static final String MOD_ID = "onlytheessentials";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The config is loaded before the log line, so isEnabled reports the stored setting.
        OnlyTheEssentialsConfig.load();
        LOGGER.info("Only The Essentials initialized (enabled={}).", OnlyTheEssentialsConfig.isEnabled());
    }
}
