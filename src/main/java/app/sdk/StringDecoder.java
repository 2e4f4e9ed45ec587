/*
 * Turns two Base64 strings into plain text. Both are decoded with flags 0, and the resulting byte
 * arrays are passed to the shared StringFogImpl's decrypt.
 */
package app.sdk;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * StringFog 字符串解码器：对两个参数做 Base64 解码后交给 StringFogImpl 解密
 */
public final class StringDecoder {
    public static final StringFogImpl fogImpl = new StringFogImpl();

    public static String decode(String encodedKey, String encodedValue) {
        return fogImpl.decrypt(Base64.decode(encodedKey, 0),
                Base64.decode(encodedValue, 0));
    }
}
