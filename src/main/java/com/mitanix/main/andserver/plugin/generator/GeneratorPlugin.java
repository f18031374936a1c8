/*
 * Final class with no fields or methods; it holds no state or behavior.
 */
package com.mitanix.main.andserver.plugin.generator;

public final class GeneratorPlugin {
}
