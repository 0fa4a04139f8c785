package work.aventusgroup.core_juicyscore;

public final class BuildConfig {
}
