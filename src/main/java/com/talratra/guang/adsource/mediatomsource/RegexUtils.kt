package com.talratra.guang.adsource.mediatomsource

open class RegexUtils : RegexBase() {

    companion object {

        /**
         * Creates a regular expression from the specified string representation.
         */
        @JvmStatic
        private inline fun createRegex(pattern: String): Regex {
            return Regex(pattern)
        }

        /**
         * Creates a regular expression from the specified string representation
         * with the specified set of [options].
         */
        @JvmStatic
        private inline fun createRegexWithOptions(pattern: String, options: Set<RegexOption>): Regex {
            return Regex(pattern, options)
        }

        /**
         * Creates a regular expression from the specified string representation
         * with the single specified [option].
         */
        @JvmStatic
        private inline fun createRegexWithOption(pattern: String, option: RegexOption): Regex {
            return Regex(pattern, option)
        }
    }
}
