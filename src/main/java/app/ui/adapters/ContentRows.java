package app.ui.adapters;

import b.n.j.a1;
import b.n.j.j0;
import b.v.b.n;
import b.v.b.u;

public class ContentRows extends j0 {

    public final b.t.a_2<Object> items;

    public ContentRows(n.d_2 diffCallback, a1 presenter) {
        super(presenter);
        // Field initializers run before the constructor body, so listCallback and observer are
        // already non-null here.
        items = new b.t.a_2<>(listCallback, new b.v.b.c_2.a_2(diffCallback).a());
        items.d.add(observer);
    }

    public final b.t.a_2.b_2<Object> observer = new RowsObserver(this);

    @Override
    public Object a(int position) {
        return items.a(position);
    }

    @Override
    public int c() {
        return items.b();
    }

    public final u listCallback = new u() {
        @Override
        public void a(int position, int count) {
            ContentRows.this.a.d(position, count);
        }
        @Override
        public void b(int position, int count) {
            // The position and count are not passed on here.
            ContentRows.this.a.a();
        }
        @Override
        public void c(int position, int count) {
            ContentRows.this.a.c(position, count);
        }
        @Override
        public void d(int position, int count, Object payload) {
            // The payload is dropped and only the range is forwarded.
            ContentRows.this.a.b(position, count);
        }
    };

}
