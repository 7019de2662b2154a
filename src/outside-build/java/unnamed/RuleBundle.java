package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public final class RuleBundle {
	public static final Pattern PACKAGE_PATTERN = Pattern.compile("[A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+");
	public static final Pattern HOST_PATTERN = Pattern.compile("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)+");
	public static final Pattern SHA256_PATTERN = Pattern.compile("[0-9a-fA-F]{64}");
	public static final Pattern JSON_PATH_PATTERN = Pattern.compile("[A-Za-z0-9_-]+(?:[A-Za-z0-9_.-]*[A-Za-z0-9_-])?(?:/[A-Za-z0-9_-]+(?:[A-Za-z0-9_.-]*[A-Za-z0-9_-])?)*\\.json");
	public final String body;
	public final String checksum;
	public final long revision;
	public final List<ListEntry> rules;

	public RuleBundle(String body, String checksum, long revision, ArrayList<ListEntry> rules) {
		super();
		this.body = body;
		this.checksum = checksum;
		this.revision = revision;
		this.rules = Collections.unmodifiableList(rules);
	}

	public static void rejectUnknownFields(JsonObject object, String... allowedFields) throws IOException {
		HashSet allowed = new HashSet(Arrays.asList(allowedFields));
		Iterator iterator = object.members.keySet().iterator();

		while(iterator.hasNext()) {
			String field = (String)iterator.next();
			boolean known = allowed.contains(field);
			StringBuilder message = new StringBuilder();
			message.append("unknown-field-");
			message.append(field);
			require(message.toString(), known);
		}
	}

	public static JsonObject parseJson(String json, int maxLength) throws IOException {
		boolean withinLimit;
		if (json != null && json.length() <= maxLength && json.getBytes(StandardCharsets.UTF_8).length <= maxLength) {
			withinLimit = true;
		} else {
			withinLimit = false;
		}

		require("json-size", withinLimit);

		try (JsonReader reader = new JsonReader(new StringReader(json))) {
			JsonElement root = parseValue(reader, 0, new int[]{0});
			boolean isObject;
			if (reader.peek() == 10 && root instanceof JsonObject) {
				isObject = true;
			} else {
				isObject = false;
			}

			require("json-object", isObject);
			return root.getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IOException("json-invalid", e);
		}
	}

	public static RuleBundle parseVerifiedBundle(String json, String checksum) throws IOException {
		boolean checksumValid;
		if (checksum != null && SHA256_PATTERN.matcher(checksum).matches()) {
			checksumValid = true;
		} else {
			checksumValid = false;
		}

		require("bundle-checksum", checksumValid);
		boolean sizeOk;
		if (json != null && json.length() <= 1048576) {
			sizeOk = true;
		} else {
			sizeOk = false;
		}

		require("bundle-size", sizeOk);
		boolean checksumMatches;
		if (json != null && checksum != null && !checksum.isEmpty()) {
			String actualChecksum;
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
				StringBuilder hex = new StringBuilder(digest.length * 2);
				int length = digest.length;

				for(int index = 0; index < length; ++index) {
					byte value = digest[index];
					hex.append(Character.forDigit(value >>> 4 & 15, 16));
					hex.append(Character.forDigit(value & 15, 16));
				}

				actualChecksum = hex.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("sha256-unavailable", e);
			}

			if (checksum.equalsIgnoreCase(actualChecksum)) {
				checksumMatches = true;
			} else {
				checksumMatches = false;
			}
		} else {
			checksumMatches = false;
		}

		require("bundle-checksum-mismatch", checksumMatches);
		JsonObject root = parseJson(json, 1048576);
		Map members = root.members;
		rejectUnknownFields(root, new String[]{"format", "version", "revision", "rules", "provenance"});

		boolean formatOk;
		if ("icebridge-online-rules".equals(readStringField(root, "format"))) {
			formatOk = true;
		} else {
			formatOk = false;
		}

		require("bundle-format", formatOk);
		boolean versionOk;
		if (readIntegerField(root, "version") == 1L) {
			versionOk = true;
		} else {
			versionOk = false;
		}

		require("bundle-version", versionOk);
		long bundleRevision = readIntegerField(root, "revision");
		if (members.containsKey("provenance")) {
			JsonElement provenance = (JsonElement)members.get("provenance");
			Objects.requireNonNull(provenance);
			boolean provenanceOk = provenance instanceof JsonObject;
			require("bundle-provenance", provenanceOk);
		}

		JsonElement rulesElement = (JsonElement)members.get("rules");
		boolean rulesOk;
		if (rulesElement != null && rulesElement instanceof NumericArray) {
			rulesOk = true;
		} else {
			rulesOk = false;
		}

		require("bundle-rules", rulesOk);
		boolean ruleCountOk;
		if (rulesElement.getAsJsonArray().values.size() <= 768) {
			ruleCountOk = true;
		} else {
			ruleCountOk = false;
		}

		require("bundle-rule-limit", ruleCountOk);
		ArrayList entries = new ArrayList();
		HashSet hosts = new HashSet();
		HashSet ruleKeys = new HashSet();
		Iterator iterator = rulesElement.getAsJsonArray().values.iterator();

		while(iterator.hasNext()) {
			JsonElement ruleElement = (JsonElement)iterator.next();
			Objects.requireNonNull(ruleElement);
			boolean isObject;
			if (ruleElement instanceof JsonObject) {
				isObject = true;
			} else {
				isObject = false;
			}

			require("rule-object", isObject);
			JsonObject rule = ruleElement.getAsJsonObject();
			rejectUnknownFields(rule, new String[]{"sourcePackage", "host", "package", "conversion", "note"});
			String sourcePackage = readStringField(rule, "sourcePackage");
			boolean sourceOk;
			if ("*".equals(sourcePackage)) {
				sourceOk = true;
			} else if (sourcePackage.length() <= 255 && PACKAGE_PATTERN.matcher(sourcePackage).matches()) {
				sourceOk = true;
			} else {
				sourceOk = false;
			}

			require("rule-source", sourceOk);
			String host = readStringField(rule, "host");
			boolean hostOk;
			if (host.length() <= 128 && (HOST_PATTERN.matcher(host).matches() || MagnetLinks.isLinkPrefix(host))) {
				hostOk = true;
			} else {
				hostOk = false;
			}

			require("rule-host", hostOk);
			String packageName = readStringField(rule, "package");
			boolean packageOk;
			if (packageName.length() <= 255 && PACKAGE_PATTERN.matcher(packageName).matches()) {
				packageOk = true;
			} else {
				packageOk = false;
			}

			require("rule-package", packageOk);
			String conversion = readStringField(rule, "conversion");
			boolean conversionOk;
			if (!"none".equals(conversion) && !"fixed_deep_link".equals(conversion)) {
				conversionOk = false;
			} else {
				conversionOk = true;
			}

			require("rule-conversion", conversionOk);
			String note = readStringField(rule, "note");
			boolean noteOk;
			if (note.length() <= 512) {
				noteOk = true;
			} else {
				noteOk = false;
			}

			require("rule-note", noteOk);
			hosts.add(host);
			boolean hostCountOk;
			if (hosts.size() <= 96) {
				hostCountOk = true;
			} else {
				hostCountOk = false;
			}

			require("bundle-host-limit", hostCountOk);
			boolean unique = ruleKeys.add(sourcePackage + '\u0000' + host + '\u0000' + packageName + '\u0000' + conversion);
			require("rule-duplicate", unique);
			entries.add(new ListEntry(sourcePackage, host, packageName, "online", conversion, note));
		}

		return new RuleBundle(json, checksum.toLowerCase(Locale.ROOT), bundleRevision, entries);
	}

	public static ThreadScopedMap parseManifest(String json) throws IOException {
		JsonObject root = parseJson(json, 16384);
		rejectUnknownFields(root, new String[]{"format", "version", "revision", "file", "sha256"});

		boolean formatOk;
		if ("icebridge-rule-manifest".equals(readStringField(root, "format"))) {
			formatOk = true;
		} else {
			formatOk = false;
		}

		require("manifest-format", formatOk);
		long version = readIntegerField(root, "version");
		boolean versionOk;
		if (version == 1L) {
			versionOk = true;
		} else {
			versionOk = false;
		}

		require("manifest-version", versionOk);
		long manifestRevision = readIntegerField(root, "revision");
		String file = readStringField(root, "file");
		boolean fileOk;
		if (file.length() <= 256 && JSON_PATH_PATTERN.matcher(file).matches() && !file.contains("..")) {
			fileOk = true;
		} else {
			fileOk = false;
		}

		require("manifest-file", fileOk);
		String sha256 = readStringField(root, "sha256");
		boolean checksumOk;
		if (SHA256_PATTERN.matcher(sha256).matches()) {
			checksumOk = true;
		} else {
			checksumOk = false;
		}

		require("manifest-checksum", checksumOk);
		return new ThreadScopedMap(manifestRevision, file, sha256.toLowerCase(Locale.ROOT));
	}

	public static long readIntegerField(JsonObject object, String name) throws IOException {
		JsonElement element = (JsonElement)object.members.get(name);
		boolean isNumber;
		if (element != null && element instanceof JsonPrimitive && element.getAsJsonPrimitive().value instanceof Number) {
			isNumber = true;
		} else {
			isNumber = false;
		}

		StringBuilder message = new StringBuilder();
		message.append("field-integer-");
		message.append(name);
		require(message.toString(), isNumber);

		try {
			long value = element.getAsBigDecimal().longValueExact();
			boolean positive;
			if (value > 0L) {
				positive = true;
			} else {
				positive = false;
			}

			StringBuilder positiveMessage = new StringBuilder();
			positiveMessage.append("field-positive-");
			positiveMessage.append(name);
			require(positiveMessage.toString(), positive);
			return value;
		} catch (ArithmeticException | NumberFormatException e) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("field-integer-");
			errorMessage.append(name);
			throw new IOException(errorMessage.toString(), e);
		}
	}

	/**
	 * Reads one JSON value, limiting nesting depth and the total number of values.
	 */
	public static JsonElement parseValue(JsonReader reader, int depth, int[] valueCount) throws IOException {
		boolean withinLimits;
		if (depth <= 16 && ++valueCount[0] <= 16000) {
			withinLimits = true;
		} else {
			withinLimits = false;
		}

		require("json-complexity", withinLimits);
		int tokenType = Strings.tokenType(reader.peek());
		if (tokenType != 0) {
			if (tokenType != 2) {
				if (tokenType != 5) {
					if (tokenType != 6) {
						if (tokenType != 7) {
							if (tokenType != 8) {
								TransferFunction.throwIoException("json-token");
								return null;
							} else {
								reader.skipValue();
								return JsonNull.INSTANCE;
							}
						} else {
							return new JsonPrimitive(reader.nextBoolean());
						}
					} else {
						return new JsonPrimitive(new BigDecimal(reader.nextString()));
					}
				} else {
					return new JsonPrimitive(reader.nextString());
				}
			} else {
				JsonObject object = new JsonObject();
				reader.beginObject();

				while(reader.hasNext()) {
					String name = reader.nextName();
					Map members = object.members;
					boolean unique;
					if (!members.containsKey(name)) {
						unique = true;
					} else {
						unique = false;
					}

					require("json-duplicate-key", unique);
					members.put(name, parseValue(reader, depth + 1, valueCount));
				}

				reader.endObject();
				return object;
			}
		} else {
			NumericArray array = new NumericArray();
			reader.beginArray();

			while(reader.hasNext()) {
				JsonElement element = parseValue(reader, depth + 1, valueCount);
				array.values.add(element);
			}

			reader.endArray();
			return array;
		}
	}

	public static void require(String error, boolean condition) throws IOException {
		if (!condition) {
			TransferFunction.throwIoException(error);
		}

	}

	public static TransferResult selectBundle(String primaryJson, String primaryChecksum, String fallbackJson, String fallbackChecksum, long manifestRevision, String manifestChecksum) {
		RuleBundle primary = loadCandidate(primaryJson, primaryChecksum, manifestRevision, manifestChecksum, true);
		if (primary != null) {
			return new TransferResult(primary, false);
		} else {
			RuleBundle fallback = loadCandidate(fallbackJson, fallbackChecksum, manifestRevision, manifestChecksum, false);
			return fallback != null ? new TransferResult(fallback, true) : new TransferResult((Object)null, false);
		}
	}

	public static String readStringField(JsonObject object, String name) throws IOException {
		JsonElement element = (JsonElement)object.members.get(name);
		boolean isString;
		if (element != null && element instanceof JsonPrimitive && element.getAsJsonPrimitive().value instanceof String) {
			isString = true;
		} else {
			isString = false;
		}

		StringBuilder message = new StringBuilder();
		message.append("field-string-");
		message.append(name);
		require(message.toString(), isString);
		return element.getAsString();
	}

	/**
	 * A primary bundle must have exactly the manifest's revision; a fallback may be older.
	 * At the manifest's revision the checksum must match the manifest's.
	 */
	public static RuleBundle loadCandidate(String json, String checksum, long manifestRevision, String manifestChecksum, boolean primary) {
		boolean hasJson;
		if (json != null && !json.isEmpty()) {
			hasJson = true;
		} else {
			hasJson = false;
		}

		if (hasJson && manifestRevision > 0L) {
			if (manifestChecksum == null || !SHA256_PATTERN.matcher(manifestChecksum).matches()) {
				return null;
			}

			try {
				RuleBundle bundle = parseVerifiedBundle(json, checksum);
				if (bundle.revision <= manifestRevision && (!primary || bundle.revision == manifestRevision)) {
					if (bundle.revision == manifestRevision && !bundle.checksum.equalsIgnoreCase(manifestChecksum)) {
						return null;
					}
				} else {
					return null;
				}

				return bundle;
			} catch (RuntimeException | IOException e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
