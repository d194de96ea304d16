/*
 * Turns text into a QR module matrix and paints it into a bitmap. encodeModules picks the smallest
 * version that fits the bytes, packs them into data codewords, adds Reed-Solomon error correction
 * per block, interleaves the blocks and draws the result on a Grid. The Grid steps run in a fixed
 * order: function patterns first, since they mark the modules that codeword placement and masking
 * skip, then codewords, the mask and the final format bits.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.view

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Draws text as a QR code (byte mode, low error correction, versions 1 to 10, mask 0) into a
 * bitmap with a four-module quiet zone. Text longer than version 10 holds (271 bytes) is refused.
 */
object QrCodeBitmapEncoder {

    // Error correction codewords per block and number of blocks for level L, versions 1..10.
    private val ECC_PER_BLOCK = intArrayOf(-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18)
    /**
     * Both tables are indexed by version, so entry 0 is unused.
     */
    private val NUM_BLOCKS = intArrayOf(-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4)
    private const val FORMAT_BITS_LEVEL_L = 1
    private const val QUIET_ZONE = 4

    fun encode(text: String, sizePx: Int): Bitmap {
        val modules = encodeModules(text.toByteArray(Charsets.UTF_8))
        val count = modules.size + 2 * QUIET_ZONE
        // Each module becomes a square of scale pixels, rounded down: version 1 is 29 modules
        // across with the quiet zone, so sizePx 800 gives scale 27 and a 783-pixel bitmap. When
        // sizePx is below the module count, scale 1 makes the bitmap larger than asked.
        val scale = maxOf(1, sizePx / count)
        val bitmap = Bitmap.createBitmap(count * scale, count * scale, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (y in modules.indices) {
            for (x in modules.indices) {
                if (modules[y][x]) {
                    for (dy in 0 until scale) for (dx in 0 until scale) {
                        bitmap.setPixel((x + QUIET_ZONE) * scale + dx, (y + QUIET_ZONE) * scale + dy, Color.BLACK)
                    }
                }
            }
        }
        return bitmap
    }

    /** The dark (true) and light modules of the code, row by row. */
    fun encodeModules(data: ByteArray): Array<BooleanArray> {
        // The header is 4 mode bits plus an 8-bit length, reserved as 2 bytes, up to version 9,
        // and a 16-bit length, reserved as 3 bytes, at version 10. Version 1 has 19 data
        // codewords, so it holds 17 bytes.
        val version = (1..10).firstOrNull { data.size + (if (it < 10) 2 else 3) <= dataCodewords(it) }
            ?: throw IllegalArgumentException("Text too long for a QR code")
        val codewords = dataCodewords(data, version)
        val qr = Grid(version)
        qr.drawFunctionPatterns()
        qr.drawCodewords(addEccAndInterleave(codewords, version))
        qr.applyMask0()
        qr.drawFormatBits(0)
        return qr.modules
    }

    private fun rawDataModules(ver: Int): Int {
        // Counts the modules left after the fixed patterns, the alignment patterns from version 2
        // and the version blocks from version 7. Version 1 gives 208. Version 10 gives 2944 - 140
        // - 36 = 2768, which is 346 codewords.
        var result = (16 * ver + 128) * ver + 64
        if (ver >= 2) {
            val numAlign = ver / 7 + 2
            result -= (25 * numAlign - 10) * numAlign - 55
            if (ver >= 7) result -= 36
        }
        return result
    }

    /**
     * For version 1 this is 208 / 8 - 7 * 1 = 19.
     */
    private fun dataCodewords(ver: Int): Int = rawDataModules(ver) / 8 - ECC_PER_BLOCK[ver] * NUM_BLOCKS[ver]

    private fun dataCodewords(data: ByteArray, version: Int): ByteArray {
        val bits = ArrayList<Boolean>()
        fun append(value: Int, length: Int) {
            for (i in length - 1 downTo 0) bits.add((value ushr i) and 1 != 0)
        }
        append(0x4, 4)
        append(data.size, if (version < 10) 8 else 16)
        data.forEach { append(it.toInt() and 0xFF, 8) }
        val capacityBits = dataCodewords(version) * 8
        // Up to four terminator zero bits are added, fewer when capacity is nearly full, then
        // zeros up to the byte boundary.
        append(0, minOf(4, capacityBits - bits.size))
        append(0, (8 - bits.size % 8) % 8)
        var pad = 0xEC
        while (bits.size < capacityBits) {
            append(pad, 8)
            // Xoring with both constants turns 0xEC into 0x11 and back, so the pad bytes
            // alternate.
            pad = pad xor 0xEC xor 0x11
        }
        return ByteArray(bits.size / 8) { i ->
            var b = 0
            for (j in 0 until 8) b = (b shl 1) or (if (bits[i * 8 + j]) 1 else 0)
            b.toByte()
        }
    }

    private fun addEccAndInterleave(data: ByteArray, version: Int): ByteArray {
        val numBlocks = NUM_BLOCKS[version]
        val blockEccLen = ECC_PER_BLOCK[version]
        val rawCodewords = rawDataModules(version) / 8
        // Block lengths differ by at most one, with the short blocks first. For version 10, 346
        // codewords in 4 blocks give 2 short blocks of 68 data plus 18 ECC codewords and 2 long
        // ones of 69 plus 18.
        val numShortBlocks = numBlocks - rawCodewords % numBlocks
        val shortBlockLen = rawCodewords / numBlocks
        val divisor = reedSolomonDivisor(blockEccLen)
        val blocks = ArrayList<ByteArray>()
        var k = 0
        for (i in 0 until numBlocks) {
            val datLen = shortBlockLen - blockEccLen + (if (i < numShortBlocks) 0 else 1)
            val dat = data.copyOfRange(k, k + datLen)
            k += datLen
            val ecc = reedSolomonRemainder(dat, divisor)
            val block = ByteArray(shortBlockLen + 1)
            dat.copyInto(block, 0)
            // Short blocks get a placeholder byte so all blocks line up when interleaved.
            ecc.copyInto(block, block.size - blockEccLen)
            blocks.add(block)
        }
        val result = ArrayList<Byte>()
        for (i in 0 until blocks[0].size) {
            for (j in blocks.indices) {
                // Reads column by column across the blocks and leaves out the short blocks'
                // placeholder just after their data, so exactly rawCodewords bytes come out.
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) result.add(blocks[j][i])
            }
        }
        return result.toByteArray()
    }

    private fun reedSolomonDivisor(degree: Int): ByteArray {
        val result = ByteArray(degree)
        // Starts from 1 and multiplies in (x - 2^i) for each i below degree. Coefficients run
        // highest degree first, with the leading 1 left out.
        result[degree - 1] = 1
        var root = 1
        for (i in 0 until degree) {
            for (j in result.indices) {
                result[j] = multiply(result[j].toInt() and 0xFF, root).toByte()
                if (j + 1 < result.size) result[j] = (result[j].toInt() xor result[j + 1].toInt()).toByte()
            }
            root = multiply(root, 0x02)
        }
        return result
    }

    private fun reedSolomonRemainder(data: ByteArray, divisor: ByteArray): ByteArray {
        val result = ByteArray(divisor.size)
        for (b in data) {
            // Long division done as a shift register: the incoming byte xored with the top
            // coefficient scales the divisor, which is xored into the remainder after it shifts
            // one place.
            val factor = (b.toInt() xor result[0].toInt()) and 0xFF
            System.arraycopy(result, 1, result, 0, result.size - 1)
            result[result.size - 1] = 0
            for (i in result.indices) {
                result[i] = (result[i].toInt() xor multiply(divisor[i].toInt() and 0xFF, factor)).toByte()
            }
        }
        return result
    }

    /** Multiplication in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    private fun multiply(x: Int, y: Int): Int {
        var z = 0
        for (i in 7 downTo 0) {
            // Shift-and-add over the bits of y, reducing by 0x11D whenever a shift carries past
            // bit 7.
            z = (z shl 1) xor ((z ushr 7) * 0x11D)
            z = z xor (((y ushr i) and 1) * x)
        }
        return z and 0xFF
    }

    private class Grid(private val version: Int) {
        val size = version * 4 + 17
        val modules = Array(size) { BooleanArray(size) }
        /**
         * Marks the modules owned by fixed patterns, which drawCodewords and applyMask0 leave
         * alone.
         */
        private val isFunction = Array(size) { BooleanArray(size) }

        private fun setFunction(x: Int, y: Int, dark: Boolean) {
            modules[y][x] = dark
            isFunction[y][x] = true
        }

        fun drawFunctionPatterns() {
            for (i in 0 until size) {
                setFunction(6, i, i % 2 == 0)
                setFunction(i, 6, i % 2 == 0)
            }
            drawFinder(3, 3)
            drawFinder(size - 4, 3)
            drawFinder(3, size - 4)
            val positions = alignmentPositions()
            val last = positions.size - 1
            for (i in positions.indices) for (j in positions.indices) {
                // Every pair of positions is used except the three corners the finders occupy.
                if (!(i == 0 && j == 0 || i == 0 && j == last || i == last && j == 0)) drawAlignment(positions[i], positions[j])
            }
            drawFormatBits(0)
            drawVersion()
        }

        private fun drawFinder(x: Int, y: Int) {
            for (dy in -4..4) for (dx in -4..4) {
                val dist = maxOf(Math.abs(dx), Math.abs(dy))
                val xx = x + dx
                val yy = y + dy
                // Rings are set by distance from the center: dark at 0, 1 and 3, light at 2 and at
                // 4. The ring at 4 is the separator, clipped at the symbol edge.
                if (xx in 0 until size && yy in 0 until size) setFunction(xx, yy, dist != 2 && dist != 4)
            }
        }

        private fun drawAlignment(x: Int, y: Int) {
            for (dy in -2..2) for (dx in -2..2) setFunction(x + dx, y + dy, maxOf(Math.abs(dx), Math.abs(dy)) != 1)
        }

        private fun alignmentPositions(): IntArray {
            if (version == 1) return IntArray(0)
            val numAlign = version / 7 + 2
            // Version 2 gives step 12 and positions 6, 18. Version 7 gives step 16 and positions
            // 6, 22, 38.
            val step = (version * 8 + numAlign * 3 + 5) / (numAlign * 4 - 4) * 2
            val result = IntArray(numAlign)
            result[0] = 6
            var pos = size - 7
            for (i in numAlign - 1 downTo 1) {
                result[i] = pos
                pos -= step
            }
            return result
        }

        fun drawFormatBits(mask: Int) {
            val data = FORMAT_BITS_LEVEL_L shl 3 or mask
            var rem = data
            // The level L bits 01 and the three mask bits get a 10-bit BCH remainder with
            // generator 0x537. The 15 bits are then xored with 0x5412 and placed twice.
            for (i in 0 until 10) rem = (rem shl 1) xor ((rem ushr 9) * 0x537)
            val bits = (data shl 10 or rem) xor 0x5412
            fun bit(i: Int) = (bits ushr i) and 1 != 0
            for (i in 0..5) setFunction(8, i, bit(i))
            setFunction(8, 7, bit(6))
            setFunction(8, 8, bit(7))
            setFunction(7, 8, bit(8))
            for (i in 9 until 15) setFunction(14 - i, 8, bit(i))
            for (i in 0 until 8) setFunction(size - 1 - i, 8, bit(i))
            for (i in 8 until 15) setFunction(8, size - 15 + i, bit(i))
            setFunction(8, size - 8, true)
        }

        private fun drawVersion() {
            if (version < 7) return
            var rem = version
            // From version 7 on, the version number plus a 12-bit BCH remainder (generator 0x1F25)
            // fills two mirrored 6 by 3 blocks.
            for (i in 0 until 12) rem = (rem shl 1) xor ((rem ushr 11) * 0x1F25)
            val bits = version shl 12 or rem
            for (i in 0 until 18) {
                val bit = (bits ushr i) and 1 != 0
                val a = size - 11 + i % 3
                val b = i / 3
                setFunction(a, b, bit)
                setFunction(b, a, bit)
            }
        }

        fun drawCodewords(data: ByteArray) {
            var i = 0
            var right = size - 1
            while (right >= 1) {
                // Column 6 is the vertical timing pattern, so the column pairs to its left shift
                // over by one column.
                if (right == 6) right = 5
                for (vert in 0 until size) {
                    for (j in 0..1) {
                        val x = right - j
                        // Directions alternate, starting upward at the right edge.
                        val upward = ((right + 1) and 2) == 0
                        val y = if (upward) size - 1 - vert else vert
                        if (!isFunction[y][x] && i < data.size * 8) {
                            modules[y][x] = ((data[i ushr 3].toInt() ushr (7 - (i and 7))) and 1) != 0
                            i++
                        }
                    }
                }
                right -= 2
            }
        }

        fun applyMask0() {
            for (y in 0 until size) for (x in 0 until size) {
                // Mask 0 inverts the data modules where x + y is even.
                if (!isFunction[y][x] && (x + y) % 2 == 0) modules[y][x] = !modules[y][x]
            }
        }
    }
}
