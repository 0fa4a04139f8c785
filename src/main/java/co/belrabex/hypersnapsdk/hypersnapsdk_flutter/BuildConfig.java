package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

public final class BuildConfig
{

    public BuildConfig()
    {
    }
}
