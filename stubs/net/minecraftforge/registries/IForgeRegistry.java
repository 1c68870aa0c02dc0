// Stand-in for Forge's IForgeRegistry (host stand-in, not Forge's code): ids to values and back.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {

    /** The value under the id; null when there is none. */
    T getValue(ResourceLocation id);

    /** The id of the value; null when it isn't registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    /** Host hook: registers (or replaces) the value under the id. */
    void hostRegister(ResourceLocation id, T value);

    /** Host hook: every id and value, in registration order. */
    Set<Map.Entry<ResourceLocation, T>> hostEntries();
}
