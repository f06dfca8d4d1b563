/*
 * Runs once at client start: it calls HitboxRenderTypes.bootstrap() and then registers a join
 * listener. On each join, the listener takes the address string from
 * client.method_1558().field_3761, passes it to applyAutoPresetForServer and saves the config
 * straight away.
 */
package dev.galrelio.onlytheessentials;

import dev.galrelio.onlytheessentials.config.OnlyTheEssentialsConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.renderer.rendertype.HitboxRenderTypes;

@Environment(EnvType.CLIENT)
public class OnlyTheEssentialsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        HitboxRenderTypes.bootstrap();

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // If either value is null the listener returns early, so the config is neither changed
            // nor saved on that join.
            if (client.method_1558() == null || client.method_1558().field_3761 == null) return;

            String address = client.method_1558().field_3761;
            OnlyTheEssentialsConfig.applyAutoPresetForServer(address);
            OnlyTheEssentialsConfig.save();
        });
    }
}
