// Stand-in for Minecraft's NbtIo (host stand-in, not the game's code).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Uncompressed binary NBT: a root compound with an empty name. */
public final class NbtIo {
    private NbtIo() {}

    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /** The compound in the file, or null when there is no file. */
    public static CompoundTag m_128937_(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            in.readUTF();
            return (CompoundTag) read(in, 10, 0);
        }
    }

    private static int typeOf(Object v) throws IOException {
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof String) return 8;
        if (v instanceof ListTag) return 9;
        if (v instanceof CompoundTag) return 10;
        throw new IOException("Unsupported tag value " + v);
    }

    private static void write(DataOutput out, Object v) throws IOException {
        if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof String s) out.writeUTF(s);
        else if (v instanceof ListTag list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (Tag t : list) write(out, t);
        } else {
            for (Map.Entry<String, Object> e : ((CompoundTag) v).values.entrySet()) {
                out.writeByte(typeOf(e.getValue()));
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
            out.writeByte(0);
        }
    }

    private static Object read(DataInput in, int type, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity");
        switch (type) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 8: return in.readUTF();
            case 9: {
                int elem = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    // Lists of plain values are rejected here; Minecraft's NbtIo reads lists of
                    // any tag type.
                    if (elem != 9 && elem != 10) throw new IOException("Unsupported list element type " + elem);
                    list.add((Tag) read(in, elem, depth + 1));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.values.put(key, read(in, t, depth + 1));
                }
                return tag;
            }
            // Only int, long, string, list and compound tags can be read or written here;
            // Minecraft's NbtIo handles every tag type, including bytes, floats and arrays.
            default: throw new IOException("Unsupported tag type " + type);
        }
    }
}
