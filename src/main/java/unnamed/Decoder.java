/*
 * Decompresses gzip-packed action data: the input bytes are wrapped in a gzip stream and read to
 * the end into a new byte array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 动作数据解压：压缩的动作文件是 gzip 格式。
 */
public class Decoder {

    public static byte[] decode(byte[] data) throws IOException {
        return Util.readBytes(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
