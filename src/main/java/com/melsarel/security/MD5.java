package com.melsarel.security;

/**
 * MD5 message digest. Data is fed with update() and the 16byte hash is
 * obtained with finish(); digest() does both for a single array.
 */
public class MD5
{
    /**
     * state is an array of four integers which keep track of our state.
     * these are initialized to fixed magic constants.
     */
    int[] state;
    /**
     * bitCount keeps track of the number of bits
     * processed.
     */
    long bitCount;
    /**
     * buffer is a byte array which we use to buffer
     * incoming data.
     */
    byte[] buffer;
    /**
     * words is an array of 16 ints which is only cleared by finish().
     */
    int[] words;

    /**
     * One of the four MD5 auxiliary functions used by the rounds of transform().
     */
    private abstract class Fcore
    {
        abstract int apply(int a, int b, int c);
    }

    private Fcore roundF = new Fcore() // x & (y ^ z) ^ z
    {
        int apply(int a, int b, int c)
        {
            return (c) ^ ((a) & ((b) ^ (c)));
        }
    };
    private Fcore roundG = new Fcore() // y ^ (z & (x ^ y))
    {
        int apply(int a, int b, int c)
        {
            return (b) ^ ((c) & ((a) ^ (b)));
        }
    };
    private Fcore roundH = new Fcore() // x ^ y ^ z
    {
        int apply(int a, int b, int c)
        {
            return (a) ^ (b) ^ (c);
        }
    };
    private Fcore roundI = new Fcore() // y ^ (x | ~z)
    {
        int apply(int a, int b, int c)
        {
            return (b) ^ ((a) | ~(c));
        }
    };

    public MD5()
    {
        state = new int[4];
        state[0] = (int) ((long) 0x67452301L & 0xffffffffL); // 1732584193
        state[1] = (int) ((long) 0xefcdab89L & 0xffffffffL); // -271733879
        state[2] = (int) ((long) 0x98badcfeL & 0xffffffffL); // -1732584194
        state[3] = (int) ((long) 0x10325476L & 0xffffffffL); // 271733878

        bitCount = 0L;
        buffer = new byte[64];
        words = new int[16];
    }

    /**
     * update is a shortcut version of update.  It's exactly the same
     * as update(input, 0, inputSize);
     *
     * @param input     byte[], the array to process
     * @param inputSize int, the length of data to process
     */
    public void update(byte[] input, int inputSize)
    {
        update(input, 0, inputSize);
    }

    /**
     * This just accumulates the message into a buffer array.  Once a
     * full 16word chunk can be transformed and added to the state,
     * transform() is called.  Normal threshold is 64.
     *
     * @param input       byte[], the array to process
     * @param startOffset int, the offset into the array at which to start
     * @param inputSize   int, the length of data from the offset to process
     */
    public void update(byte[] input, int startOffset, int inputSize)
    {
        int bytesRemaining = inputSize;
        int bytesHandled = (int) bitCount; //use this up next to find an index
        //add the number of input bits to bitCount
        bitCount += (inputSize << 3);
        //index of the next free byte in 'buffer'
        bytesHandled = (bytesHandled >>> 3) & 0x3F;
        int currentIndex = 0;
        if ((bytesHandled) != 0) //start off by filling up to 64 with the input
        {
            currentIndex = bytesHandled; //skip bytesHandled # of Bytes
            bytesHandled = ((64) - (bytesHandled)); //find # of Bytes to make the next transformation
            if (bytesRemaining < bytesHandled)
            {
                //not enough left to fill 16 words, so just dump the whole thing into buffer
                System.arraycopy(input, startOffset, buffer, currentIndex, bytesRemaining);
                return;
            }
            //fill the buffer up to 64 bytes and transform it
            System.arraycopy(input, startOffset, buffer, currentIndex, bytesHandled);
            transform();
            startOffset += bytesHandled;
            bytesRemaining -= bytesHandled;
        }
        //transform every remaining full 64byte chunk
        while (bytesRemaining >= 64) //loop until less than a full 512bit/16word chunk is left
        {
            //each of those full chunks can be transformed
            System.arraycopy(input, startOffset, buffer, 0, 64);
            transform();
            startOffset += 64;
            bytesRemaining -= 64;
        }
        //hang on to the rest!
        System.arraycopy(input, startOffset, buffer, 0, bytesRemaining);
    }

    /**
     * finish digests a message (once) and stores the 16byte output in the output
     * array.  It also zeros sensitive data such as the input buffer, the number of bits
     * currently handled, the four integers comprising the MD5 state, ...
     *
     * @param output byte[] to receive the 16byte output hash
     */
    public void finish(byte[] output)
    {
        int bytesSoFar = (int) ((bitCount >>> 3) & 0x3FL); //index of the next free byte in the buffer
        //put a 1 bit at the next index (after a byte aligned string we just add 0x80)
        buffer[bytesSoFar++] = (byte) 0x80; //this sets bytesSoFar to the next empty byte index
        //fill the rest of the buffer with zeros, keeping 8 bytes for the bit count
        //64 - bytesSoFar gives us the space left in the buffer
        int remainder = (64 - bytesSoFar);
        if (remainder < 8)//no room left for the bit count, so transform once more
        {
            zeroRange(buffer, bytesSoFar, remainder);
            transform();
            //then start again at block 0
            zeroRange(buffer, 0, 56);
        } else
            zeroRange(buffer, bytesSoFar, remainder - 8);

        long realBitCount = bitCount;
        //low and high 32 bits of the bit count
        int bitCountLSB = (int) realBitCount;
        int bitCountMSB = (int) (realBitCount >>> 32);
        writeWordLE(buffer, 4 * 14, bitCountLSB);
        writeWordLE(buffer, 4 * 15, bitCountMSB);
        //words 14 and 15 are set to the count in the pattern
        //digest it one more time
        transform();
        //now take the four word state and put it as little-endian in the output
        writeWordLE(output, 0, state[0]);
        writeWordLE(output, 4, state[1]);
        writeWordLE(output, 8, state[2]);
        writeWordLE(output, 12, state[3]);
        //zero out the buffer, the state, the bit count and the words to avoid having sensitive data around
        zeroFill(buffer);
        clearWords(state);
        bitCount = 0L;
        clearWords(words);
    }

    private void zeroFill(byte[] arrayToFill)
    {
        zeroRange(arrayToFill, 0, arrayToFill.length);
    }

    private void zeroRange(byte[] arrayToFill, int startIndex, int length)
    {
        fillRange(arrayToFill, (byte) 0, startIndex, length);
    }

    private void fillRange(byte[] arrayToFill, byte filler, int startIndex, int length)
    {
        int limitIndex = startIndex + length;
        for (int fillerIndex = startIndex; fillerIndex < limitIndex; fillerIndex++)
            arrayToFill[fillerIndex] = filler;
    }

    private void clearWords(int[] wordArray)
    {
        fillWords(wordArray, 0, wordArray.length);
    }

    private void fillWords(int[] arrayToFill, int startIndex, int length)
    {
        fillWordRange(arrayToFill, 0, startIndex, length);
    }

    private void fillWordRange(int[] arrayToFill, int numberToCopy, int startIndex, int length)
    {
        int limitIndex = startIndex + length;
        for (int fillerIndex = startIndex; fillerIndex < limitIndex; fillerIndex++)
            arrayToFill[fillerIndex] = numberToCopy;
    }

    private int step(Fcore fCore, int a, int b, int c, int d, int k, int s)
    {
        //a + f(b, c, d) + k, rotated left by s, plus b
        int temp = a + (fCore.apply(b, c, d) + k);
        return ((temp << s) | ((temp >>> (32 - s)))) + b; //LROT_WORD(a,s)+b
    }

    private void transform()
    {
        //read the buffer as 16 little-endian words
        int[] in = new int[16];
        for (int inIndex = 0; inIndex < 16; inIndex++)
            in[inIndex] = readWordLE(buffer, 4 * inIndex);
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        //    round 1 (F)
        a = step(roundF, a, b, c, d, in[0] - 680876936, 7); //a = b + LROT_WORD(a + F(b,c,d) + k, s)
        d = step(roundF, d, a, b, c, in[1] - 389564586, 12);
        c = step(roundF, c, d, a, b, in[2] + 606105819, 17);
        b = step(roundF, b, c, d, a, in[3] - 1044525330, 22);
        a = step(roundF, a, b, c, d, in[4] - 176418897, 7);
        d = step(roundF, d, a, b, c, in[5] + 1200080426, 12);
        c = step(roundF, c, d, a, b, in[6] - 1473231341, 17);
        b = step(roundF, b, c, d, a, in[7] - 45705983, 22);
        a = step(roundF, a, b, c, d, in[8] + 1770035416, 7);
        d = step(roundF, d, a, b, c, in[9] - 1958414417, 12);
        c = step(roundF, c, d, a, b, in[10] - 42063, 17);
        b = step(roundF, b, c, d, a, in[11] - 1990404162, 22);
        a = step(roundF, a, b, c, d, in[12] + 1804603682, 7);
        d = step(roundF, d, a, b, c, in[13] - 40341101, 12);
        c = step(roundF, c, d, a, b, in[14] - 1502002290, 17);

        b = step(roundF, b, c, d, a, in[15] + 1236535329, 22);
        //    round 2 (G)
        a = step(roundG, a, b, c, d, in[1] - 165796510, 5);
        d = step(roundG, d, a, b, c, in[6] - 1069501632, 9);
        c = step(roundG, c, d, a, b, in[11] + 643717713, 14);
        b = step(roundG, b, c, d, a, in[0] - 373897302, 20);
        a = step(roundG, a, b, c, d, in[5] - 701558691, 5);
        d = step(roundG, d, a, b, c, in[10] + 38016083, 9);
        c = step(roundG, c, d, a, b, in[15] - 660478335, 14);
        b = step(roundG, b, c, d, a, in[4] - 405537848, 20);
        a = step(roundG, a, b, c, d, in[9] + 568446438, 5);
        d = step(roundG, d, a, b, c, in[14] - 1019803690, 9);
        c = step(roundG, c, d, a, b, in[3] - 187363961, 14);
        b = step(roundG, b, c, d, a, in[8] + 1163531501, 20);
        a = step(roundG, a, b, c, d, in[13] - 1444681467, 5);
        d = step(roundG, d, a, b, c, in[2] - 51403784, 9);
        c = step(roundG, c, d, a, b, in[7] + 1735328473, 14);

        b = step(roundG, b, c, d, a, in[12] - 1926607734, 20);
        //    round 3 (H)
        a = step(roundH, a, b, c, d, in[5] - 378558, 4);
        d = step(roundH, d, a, b, c, in[8] - 2022574463, 11);
        c = step(roundH, c, d, a, b, in[11] + 1839030562, 16);
        b = step(roundH, b, c, d, a, in[14] - 35309556, 23);
        a = step(roundH, a, b, c, d, in[1] - 1530992060, 4);
        d = step(roundH, d, a, b, c, in[4] + 1272893353, 11);
        c = step(roundH, c, d, a, b, in[7] - 155497632, 16);
        b = step(roundH, b, c, d, a, in[10] - 1094730640, 23);
        a = step(roundH, a, b, c, d, in[13] + 681279174, 4);
        d = step(roundH, d, a, b, c, in[0] - 358537222, 11);
        c = step(roundH, c, d, a, b, in[3] - 722521979, 16);
        b = step(roundH, b, c, d, a, in[6] + 76029189, 23);
        a = step(roundH, a, b, c, d, in[9] - 640364487, 4);
        d = step(roundH, d, a, b, c, in[12] - 421815835, 11);
        c = step(roundH, c, d, a, b, in[15] + 530742520, 16);
        b = step(roundH, b, c, d, a, in[2] - 995338651, 23);
        //    round 4 (I)
        a = step(roundI, a, b, c, d, in[0] - 198630844, 6);
        d = step(roundI, d, a, b, c, in[7] + 1126891415, 10);
        c = step(roundI, c, d, a, b, in[14] - 1416354905, 15);
        b = step(roundI, b, c, d, a, in[5] - 57434055, 21);
        a = step(roundI, a, b, c, d, in[12] + 1700485571, 6);
        d = step(roundI, d, a, b, c, in[3] - 1894986606, 10);
        c = step(roundI, c, d, a, b, in[10] - 1051523, 15);
        b = step(roundI, b, c, d, a, in[1] - 2054922799, 21);
        a = step(roundI, a, b, c, d, in[8] + 1873313359, 6);
        d = step(roundI, d, a, b, c, in[15] - 30611744, 10);
        c = step(roundI, c, d, a, b, in[6] - 1560198380, 15);
        b = step(roundI, b, c, d, a, in[13] + 1309151649, 21);
        a = step(roundI, a, b, c, d, in[4] - 145523070, 6);
        d = step(roundI, d, a, b, c, in[11] - 1120210379, 10);
        c = step(roundI, c, d, a, b, in[2] + 718787259, 15);
        b = step(roundI, b, c, d, a, in[9] - 343485551, 21);

        /* Then perform the following additions. (That is increment each
           of the 4 registers by the value it had before this block
           was started.) */
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;

    }

    private int readWordLE(byte[] array, int startOffset)
    {
        int result = (((int) (array[0 + startOffset]) & 0xFF)) |
                (((int) (array[1 + startOffset]) & 0xFF) << 8) |
                (((int) (array[2 + startOffset]) & 0xFF) << 16) |
                (((int) (array[3 + startOffset]) & 0xFF) << 24);
        return result;
    }

    private void writeWordLE(byte[] arrayToFill, int startIndex, int wordToAdd)
    {
        arrayToFill[0 + startIndex] = (byte) (wordToAdd & 0xFF);
        arrayToFill[1 + startIndex] = (byte) ((wordToAdd >> 8) & 0xFF);
        arrayToFill[2 + startIndex] = (byte) ((wordToAdd >> 16) & 0xFF);
        arrayToFill[3 + startIndex] = (byte) ((wordToAdd >> 24) & 0xFF);
    }

    public static byte[] digest(byte[] inputToDigest)
    {
        MD5 d = new MD5();
        byte[] results = new byte[16];
        d.update(inputToDigest, inputToDigest.length);
        d.finish(results);
        return results;
    }

}
