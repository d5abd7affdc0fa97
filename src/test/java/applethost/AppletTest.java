package applethost;

import java.util.function.Supplier;

import javax.swing.JApplet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Opens a new applet of the test's kind before each test, through the host, and closes it after. */
public abstract class AppletTest<A extends JApplet> {

    private final Supplier<A> create;
    protected A a;
    protected Hosted h;

    protected AppletTest(Supplier<A> create) {
        this.create = create;
    }

    @BeforeEach
    void open() throws Exception {
        a = create.get();
        h = new Hosted(a);
    }

    @AfterEach
    void close() throws Exception {
        h.close();
    }
}
