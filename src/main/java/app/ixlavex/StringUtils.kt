package app.ixlavex

object StringUtils {
  private val replacements = arrayOf(
    "\\", "/", ":", "*", "?", "\"", "<", ">", "|",
  )

  /**
   * Each of the nine listed characters becomes "_", so "a:b/c" turns into "a_b_c".
   */
  fun String.replaceInvalidFileChars(): String {
    var sanitizedName = this
    for (replacement in replacements) {
      sanitizedName = sanitizedName.replace(oldValue = replacement, newValue = "_")
    }
    return sanitizedName
  }

  /**
   * 주어진 매핑을 사용해 문자열에서 각 키를 대응되는 값으로 순차적으로 교체하고 수정된 문자열을 반환합니다.
   *
   * @param placeholders 교체를 수행할 키-값 쌍들의 Map입니다.
   * @return 모든 교체가 적용된 결과 문자열입니다.
   */
  fun String.replacePlaceholders(placeholders: Map<String, String>): String {
    // Replacements run in map order, so later keys also see text produced by earlier ones.
    return placeholders.entries.fold(this) { acc, (k, v) -> acc.replace(k, v) }
  }
}
