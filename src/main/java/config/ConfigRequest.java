package config;

/** What a config fetch was asked for. */
public final class ConfigRequest {
}
