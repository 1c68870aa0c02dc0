// Stand-in for Forge's DeferredRegister (host stand-in, not Forge's code): entries made and registered when the loader fills the registers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {

    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    /** null for a registry Forge has no IForgeRegistry of here (e.g. creative tabs): entries are only made. */
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<?> registryKey, String modId) {
        return new DeferredRegister<>(null, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put(ro, supplier);
        return ro;
    }

    /** Attaches to the mod's bus: the entries are made when the loader fills the registers. */
    public void register(IEventBus modBus) {
        ATTACHED.add(this);
    }

    /** Host hook (ModLoader): makes and registers the entries of every attached register, once. */
    public static void hostFillAll() {
        for (DeferredRegister<?> r : ATTACHED) r.fill();
        ATTACHED.clear();
    }

    private void fill() {
        entries.forEach((ro, supplier) -> fill(ro, supplier));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void fill(RegistryObject<I> ro, Supplier<? extends T> supplier) {
        I value = (I) supplier.get();
        ro.value = value;
        if (registry != null) registry.hostRegister(ro.name, value);
    }
}
