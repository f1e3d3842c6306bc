/*
 * Holds a described structure's serial name, kind, element count, and per-element names,
 * descriptors, annotations and optional flags, all taken from the builder at construction. Names,
 * annotations and flags are copied into arrays, so later changes to the builder's lists don't
 * reach it. Lookups by index read those arrays, and lookup by name goes through a precomputed
 * name-to-index map. Equality compares names, type parameters, and each element's b() and c()
 * results, while the hash uses only the serial name and type parameters.
 */
package Y6

import a7.b0_2

internal class h(
    private val serialName: String,
    private val kind: n7.d_2,
    private val elementsCount: Int,
    typeParameters: List<g_2>,
    builder: a_2
) : g_2, a7.k_2 {

    private val annotations: List<*> = builder.b
    private val uniqueNames = builder.c.toHashSet()
    private val names = builder.c.toTypedArray()

    private val elementDescriptors = b0_2.c(builder.e)
    private val elementAnnotations = builder.f.toTypedArray()
    private val elementOptional = builder.g.toBooleanArray()

    /**
     * With duplicate names the last index wins: names a, b, a map a to 2.
     */
    private val indexByName: Map<String, Int> = names.withIndex().map { it.value to it.index }.toMap()

    private val typeParameterDescriptors = b0_2.c(typeParameters)

    private val hashCodeLazy: Lazy<Int> = lazy {
        31 * serialName.hashCode() + typeParameterDescriptors.contentHashCode()
    }

    // -3 is returned for a name that has no element
    override fun a(name: String): Int = indexByName[name] ?: -3
    override fun b(): String = serialName
    override fun c(): n7.d_2 = kind
    override fun d(): Int = elementsCount
    override fun e(index: Int): String = names[index]
    override fun f(): Set<String> = uniqueNames
    override fun g(): Boolean = false
    override fun getAnnotations(): List<*> = annotations

    override fun h(index: Int): List<*> = elementAnnotations[index]
    override fun i(index: Int): g_2 = elementDescriptors[index]
    override fun isInline(): Boolean = false
    override fun j(index: Int): Boolean = elementOptional[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is h) return false
        return b() == other.b() && typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) &&
            d() == other.d() && (0 until d()).all {
            i(it).b() == other.i(it).b() &&
                    i(it).c() == other.i(it).c() }
    }

    /**
     * The hash comes from a subset of what equals checks, so equal objects hash alike, and it is
     * computed only once.
     */
    override fun hashCode(): Int = hashCodeLazy.value
    override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") { index -> "${e(index)}: ${i(index).b()}" }
}
