// Rewrites the kotlin-android-extensions jar from Maven Central, which is built for
// kotlin-compiler-embeddable (IntelliJ classes relocated under org.jetbrains.kotlin.com.intellij),
// so that kotlin-maven-plugin's plain kotlin-compiler (com.intellij) can load it.
// Usage: java build/UnshadePlugin.java in.jar out.jar
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

public class UnshadePlugin {
    /**
     * Each pair is applied in turn: the slash form rewrites entry names and internal class names,
     * and the dotted form rewrites service files and string constants.
     */
    static final String[][] MAP = {
        {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
        {"org.jetbrains.kotlin.com.intellij.", "com.intellij."},
    };

    public static void main(String[] args) throws IOException {
        File in = new File(args[0]), out = new File(args[1]);
        // Nothing is done when the output is at least as new as the input.
        if (out.exists() && out.lastModified() >= in.lastModified()) return;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Each entry is read whole, and only its name and data reach a new ZipEntry.
                byte[] data = zin.readAllBytes();
                String name = map(e.getName());
                if (name.endsWith(".class")) data = rewriteClass(data);
                else if (name.startsWith("META-INF/services/")) data = map(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                zout.putNextEntry(new ZipEntry(name));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static String map(String s) {
        for (String[] m : MAP) s = s.replace(m[0], m[1]);
        return s;
    }

    // Copies the class file, rewriting each CONSTANT_Utf8 entry of its constant pool.
    static byte[] rewriteClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bos);
        // The 4-byte magic number and then the 2-byte minor and major versions are copied
        // unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The pool count is one more than the number of slots, so the indices run from 1 to
        // count-1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Tag 1 is Utf8; readUTF and writeUTF use the same 2-byte length and modified
                // UTF-8 as class files, so a shorter mapped string gets its new length.
                case 1: out.writeUTF(map(in.readUTF())); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt()); break;
                // Long and double entries fill two slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // Method handles hold a 1-byte kind followed by a 2-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // The rest of the class refers to the pool by index, and the entry count stays the same,
        // so it is copied byte for byte.
        out.write(in.readAllBytes());
        out.flush();
        return bos.toByteArray();
    }
}
