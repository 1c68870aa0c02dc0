// Stand-in for Forge's PlayerInteractEvent (host stand-in, not Forge's code): a player using an entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {

    private InteractionResult cancellationResult;

    public PlayerInteractEvent(Player player) {
        super(player);
    }

    /** The player's level. */
    public Level getLevel() {
        return getEntity().m_9236_();
    }

    /** What the interaction answers when the event is cancelled. */
    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
