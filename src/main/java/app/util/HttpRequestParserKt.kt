/*
 * Finds the target host and port of a raw HTTP request, and encodes a host as bytes with an
 * address-type code. parseRequestHost checks that the first line has a known method and a target.
 * It then asks resolveHostAndPort for the host and port. That function reads them from the target
 * as a URI, or falls back to the request's Host header through resolveHostHeader.
 */
package app.util

import app.diagnostics.Logger
import app.diagnostics.LoggerHolder
import java.net.InetAddress
import java.net.URI
import java.util.Locale

private const val EMPTY_STRING = ""

private val logger: Logger = LoggerHolder.getLogger()

// Takes host and port from the request target, falling back to the Host header.
private fun resolveHostAndPort(commandRaw: String, line: String): Pair<String, Int> {
  try {
    val parse = URI(if (commandRaw.startsWith("http")) commandRaw else "http://$commandRaw")
    // URI returns IPv6 literals in brackets, so the brackets are removed before the host is
    // returned.
    val hostName = parse.host?.removeSurrounding("[", "]")
    if (hostName != null) {
      return hostName.removeSurrounding("[", "]") to if (parse.port != -1) parse.port else if (commandRaw.startsWith("https")) 443 else 80
    } else {
      logger.debug("Host not present in URI. $commandRaw")
      throw IllegalArgumentException("Missing host in URI")
    }
  } catch (e: Exception) {
    // Any failure, including the missing-host exception just above or a URISyntaxException, ends
    // up here, and the whole request is searched for a Host line.
    val header =
      line.lineSequence().firstOrNull { it.startsWith("Host:", true) }
        ?: EMPTY_STRING

    if (header == EMPTY_STRING) {
      logger.debug("Host header not present in request. $commandRaw")
      throw IllegalArgumentException("Missing Host header")
    } else {
      return resolveHostHeader(header.substringAfter("Host:").trim())
    }
  }
}

private fun resolveHostHeader(rawHost: String): Pair<String, Int> {
  // The header value gets an http scheme so that "host:8080" parses as an authority; with no port
  // given, 80 is used.
  val uri = URI("http://$rawHost")
  return if (uri.host != null) {
    uri.host.removeSurrounding("[", "]") to if (uri.port != -1) uri.port else 80
  } else {
    logger.debug("Invalid Host header. $rawHost")
    throw IllegalArgumentException("Invalid Host header")
  }
}

/**
 * Returns the host bytes and a type code: 1 for a match of the regex, 4 for a string containing
 * ':' (resolved through InetAddress), and 3 otherwise (the name's bytes in the platform charset).
 */
fun toHostAddressBytes(targetHost: String): Pair<ByteArray, Byte> {
  val addressType: Byte
  val hostBin: ByteArray
  if (targetHost.matches(Regex(""))) {
    addressType = 1
    hostBin = targetHost.split(*charArrayOf()).map { it.toInt().toByte() }.toByteArray()
  } else if (targetHost.contains(":")) {
    hostBin = InetAddress.getByName(targetHost).address
    addressType = 4
  } else {
    hostBin = targetHost.toByteArray()
    addressType = 3
  }
  return Pair(hostBin, addressType)
}

fun parseRequestHost(requestBytes: ByteArray): Pair<String, Int> {
  // Decodes with the platform default charset; trimming drops leading blank lines, so the first
  // line is the request line.
  val raw = String(requestBytes).trim()

  val firstLine = raw.lineSequence().firstOrNull()
    ?: run {
      logger.debug("Invalid HTTP request")
      throw IllegalArgumentException("Empty HTTP request")
    }

  val validMethods = listOf("CONNECT", "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "PATCH")

  val trimmedLine = firstLine.trim { it <= ' ' }
  val parts = trimmedLine.split(*charArrayOf())

  // At least a method and a target are needed; the full request is passed on so that the
  // Host-header fallback can search it.
  if (parts.size < 2) {
    logger.debug("Malformed request. $firstLine")
    throw IllegalArgumentException("Malformed CONNECT request")
  }

  // Locale.ROOT makes "get" match "GET" whatever the device locale is.
  val method = parts.first().uppercase(Locale.ROOT)
  if (method !in validMethods) {
    logger.debug("Invalid HTTP method. $firstLine")
    throw IllegalArgumentException("Invalid HTTP method: $method")
  }

  return resolveHostAndPort(parts[1].trim(), raw)
}
