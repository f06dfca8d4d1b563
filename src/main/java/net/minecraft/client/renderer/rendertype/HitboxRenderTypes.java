package net.minecraft.client.renderer.rendertype;

/**
 * The render types that player hitboxes are drawn with: an outline of lines, and a translucent
 * fill of quads.
 */
public final class HitboxRenderTypes {
    private static RenderType outline;
    private static RenderType fill;

    private HitboxRenderTypes() {}

    /**
     * Called at client start. The types are made once; a second call keeps the ones already made.
     */
    public static void bootstrap() {
        if (outline != null) return;
        // Outline alone marks that both were made, because fill is always set right after it.
        outline = new RenderType("onlytheessentials_hitbox_outline", RenderType.Mode.LINES, false);
        fill = new RenderType("onlytheessentials_hitbox_fill", RenderType.Mode.QUADS, true);
    }
}
