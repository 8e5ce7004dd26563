package cc.velroro.common;

public final class R {
}
