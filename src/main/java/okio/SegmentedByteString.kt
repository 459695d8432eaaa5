/*
 * Represents one byte sequence spread across several arrays without joining them, and implements
 * ByteString reads over that layout. Each operation maps a logical position to a segment through
 * directory. For segment s, directory[s] is its logical end, directory[s-1] (or 0 when s is 0) is
 * its logical start, and directory[segments.size + s] is where its bytes begin inside segments[s].
 * Range operations find the first segment with SegmentLookup.segmentIndex and then walk forward.
 * Text, base64 and toString copy everything into one array first, because the superclass holds
 * only EMPTY's data.
 */
package okio

import java.security.MessageDigest
import lookup.SegmentLookup

/**
 * A ByteString backed by multiple byte arrays. The first half of [directory] holds the cumulative
 * end offset of each segment, the second half the start position of each segment in its array.
 */

internal class SegmentedByteString(
    @Transient private val segments: Array<ByteArray>,
    @Transient private val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {
    fun segments(): Array<ByteArray> = segments
    fun directory(): IntArray = directory

    override fun utf8(): String = asByteString().utf8()

    override fun base64(): String = asByteString().base64()

    /**
     * Feeds each segment's slice to the digest in order, with no joined copy. For example, with
     * directory [3, 8, 0, 2], segment 0 contributes bytes 0..2 of its array and segment 1
     * contributes five bytes starting at index 2.
     */
    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        segments.forEachIndexed() { s, segment ->
            val segmentPos = directory[segments.size + s]
            val segmentSize = directory[s] - if (s == 0) 0 else directory[s - 1]
            digest.update(segment, segmentPos, segmentSize)
        }
        return ByteString(digest.digest())
    }

    /**
     * Compares slice by slice. Each pass takes the part of the range inside segment s, asks other
     * to compare that slice of the array at the matching target offset, then advances both cursors
     * by the slice length.
     */
    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size - byteCount) {
            return false
        }

        var pos = offset
        var targetOffset = otherOffset
        val end = offset + byteCount
        var s = SegmentLookup.segmentIndex(this, offset)
        while (pos < end) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset

            val chunkOffset = directory[segments.size + s]
            // Each slice stops at the range end or the segment end, whichever comes first. For
            // offset 2 and byteCount 5 with segment ends 3 and 8, the slices are 1 byte and then 4
            // bytes.
            val copySize = minOf(end, segmentOffset + segmentSize) - pos
            if (!other.rangeEquals(targetOffset, segments[s], chunkOffset + (pos - segmentOffset), copySize)) {
                return false
            }
            targetOffset += copySize
            pos += copySize
            s++
        }
        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        // This overload also checks the bounds of the other array, so a range running past its end
        // returns false before any comparison.
        if (offset < 0 || offset > size - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }

        var pos = offset
        var targetOffset = otherOffset
        val end = offset + byteCount
        var s = SegmentLookup.segmentIndex(this, offset)
        while (pos < end) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset

            val chunkOffset = directory[segments.size + s]
            val copySize = minOf(end, segmentOffset + segmentSize) - pos
            if (!Util.arrayRangeEquals(
                    segments[s], chunkOffset + (pos - segmentOffset), other, targetOffset, copySize
                )
            ) {
                return false
            }
            targetOffset += copySize
            pos += copySize
            s++
        }
        return true
    }

    /**
     * The array index is pos minus the segment's logical start plus the segment's start in its
     * array. For example, pos 4 with directory [3, 8, 0, 2] reads segments[1][4 - 3 + 2], which is
     * segments[1][3].
     */
    override fun getByte(pos: Int): Byte {
        Util.checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1)
        val segment = SegmentLookup.segmentIndex(this, pos)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    /**
     * The last cumulative end offset equals the total length.
     */
    override fun size() = directory[segments.size - 1]

    override fun toByteArray2() = toByteArray()

    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        // Share each segment overlapping the range with the buffer instead of copying its bytes
        run {
            var pos = offset
            val end = offset + byteCount
            var s = SegmentLookup.segmentIndex(this, offset)
            while (pos < end) {
                val segmentOffset = if (s == 0) 0 else directory[s - 1]
                val segmentSize = directory[s] - segmentOffset

                val chunkOffset = directory[segments.size + s]
                val copySize = minOf(end, segmentOffset + segmentSize) - pos
                val copyOffset = chunkOffset + (pos - segmentOffset)
                // shared = true and owner = false mark the array as not writable through the
                // buffer, so this string's bytes stay unchanged.
                val newSegment =
                    Segment(
                        segments[s],
                        copyOffset,
                        copyOffset + copySize,
                        shared = true,
                        owner = false,
                    )

                // An empty buffer gets the segment as a one-element circular list. Otherwise the
                // segment is pushed after the tail (head.prev), which keeps the bytes in order.
                val next = buffer.head
                if (next == null) {
                    newSegment.prev = newSegment
                    newSegment.next = newSegment
                    buffer.head = newSegment
                } else {
                    next.prev!!.push(newSegment)
                }
                pos += copySize
                s++
            }
        }
        // The buffer size is raised once, by the whole count, after all segments are linked.
        buffer.size += byteCount
    }

    private fun asByteString() = ByteString(toByteArray())

    /**
     * Copies each segment's slice into one array in segment order, advancing resultPos by each
     * slice's length.
     */
    fun toByteArray(): ByteArray {
        val result = ByteArray(size)
        var resultPos = 0
        segments.forEachIndexed() { s, segment ->
            val segmentPos = directory[segments.size + s]
            val segmentSize = directory[s] - if (s == 0) 0 else directory[s - 1]
            segment.copyInto(result, resultPos, segmentPos, segmentPos + segmentSize)
            resultPos += segmentSize
        }
        return result
    }

    /**
     * Uses the polynomial h * 31 + byte starting at 1 over the bytes in order, which is the
     * Arrays.hashCode formula, so equal content gives an equal hash however it is split. The
     * result is cached in the inherited field, and 0 is read as not yet computed.
     */
    override fun hashCode(): Int {
        // Check if the hash code has already been computed.
        var h = hashCode
        if (h != 0) return h

        h = 1
        segments.forEachIndexed() { s, segment ->
            val segmentPos = directory[segments.size + s]
            val segmentSize = directory[s] - if (s == 0) 0 else directory[s - 1]
            var i = segmentPos
            val limit = segmentPos + segmentSize
            while (i < limit) {
                h = h * 31 + segment[i]
                i++
            }
        }

        hashCode = h
        return h
    }

    override fun toString() = asByteString().toString()

    /**
     * Equal to any ByteString with the same size and content, whatever the segmentation of either
     * side.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other is ByteString) {
            if (other.size == size && rangeEquals(0, other, 0, size)) {
                return true
            }
        }
        return false
    }

    override fun toAsciiLowerCase() = asByteString().toAsciiLowerCase()

}
