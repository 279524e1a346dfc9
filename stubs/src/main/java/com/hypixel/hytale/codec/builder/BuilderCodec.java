// Stand-in for Hytale's server: builds an object from a page event's data, field by field.
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class BuilderCodec<T> {
    private final Supplier<T> constructor;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Supplier<T> constructor, List<Field<T, ?>> fields) {
        this.constructor = constructor;
        this.fields = List.copyOf(fields);
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> constructor) {
        return new Builder<>(constructor);
    }

    public T decode(Map<String, String> data) {
        T value = constructor.get();
        for (Field<T, ?> field : fields) {
            field.apply(value, data);
        }
        return value;
    }

    private record Field<T, F>(KeyedCodec<F> codec, BiConsumer<T, F> setter) {
        void apply(T value, Map<String, String> data) {
            if (codec.isPresent(data)) {
                setter.accept(value, codec.decode(data));
            }
        }
    }

    public static final class Builder<T> {
        private final Supplier<T> constructor;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> constructor) {
            this.constructor = constructor;
        }

        public <F> Builder<T> addField(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            fields.add(new Field<>(codec, setter));
            return this;
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(constructor, fields);
        }
    }
}
