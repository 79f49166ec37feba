package galroVan;

import _default.CTL_Locator;
import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.CTest;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
* This class represents the interface for CTest:
* 
* 
*/
public  class CTestCI extends RI {


        /**
        * Returns the complete class name of the base class, i.e., of the
        * remotely accessible class.
        */
        public  String getBase() {
                return "Impl.CTest";
        }

        /**
        * Contains a reference to the actual object (implementation) to which
        * method calls are forwarded.
        */
        private CTestCI self = null;

        /**
        * Default constructor, chooses a location for the object
        * based on the information stored in CTL_LOC, or in the system's
        * location file, if CTL_LOC is unset.
        */
        public CTestCI() {
                this( proc() );
        }

        /**
        * 
        * Constructor.
        * The constructor either establishes a connection to a remote object or
        * creates a new, local one, depending on the runtime configuration.
        * @param proc The CTL::Process descriptor.
        */
        public CTestCI(CTL.Process proc) {
                Location loc = proc.loc();
                // linkage LIB is served locally, TCP, DMN and HTTP remotely
                switch( loc.linkage() ) {
						case Location.HTTP:
						case Location.TCP:
								self = new CTestRI( proc );
								break;
                        case Location.LIB:
								self = new CTestLocal();
								break;
                        case Location.DMN:
                                self = new CTestRI( proc );
                                break;
                        default:
                                System.out.println( "Critical error, no matching linkage for " + Location.linkage2str( proc.loc().linkage() ) + "." );
                                break;
                }
        }
        public CTestCI(Object dummy) {}

        //.....................................................................................

        /**
        * This is the intra-application link.
        */
        public static boolean system(String arg0) {
                Location loc = proc().loc();
                boolean ret = false;
                switch( loc.linkage() ) {
						case Location.HTTP:
						case Location.TCP:
								ret = CTestRI.system(arg0);
								break;
                        case Location.LIB:
								ret = CTestLocal.system(arg0);
								break;
                        case Location.DMN:
								ret = CTestRI.system(arg0);
								break;
                        default:
                                System.out.println( "Critical error, no matching linkage for " + Location.linkage2str( proc().loc().linkage() ) + "." );
                                break;
                }
                return ret;
        }
        /**
        * This is the ri-application link.
        */
        public static  rResult system_rr(String arg0) {
                Location loc = proc().loc();
                rResult ret = null;
                switch( loc.linkage() ) {
						case Location.HTTP:
						case Location.TCP:
								ret = CTestRI.system_rr(arg0);
								break;
                        case Location.LIB:
								ret = CTestLocal.system_rr(arg0);
								break;
                        case Location.DMN:
								ret = CTestRI.system_rr(arg0);
								break;
                        default:
                                System.out.println( "Critical error, no matching linkage for " + Location.linkage2str( proc().loc().linkage() ) + "." );
                                break;
                }
                return ret;
        }
        //.....................................................................................
        public int add(int arg0, int arg1) {
                return self.add( arg0, arg1 );
        }
        //.....................................................................................
        public rResult add_rr(int arg0, int arg1) {
                return self.add_rr( arg0, arg1 );
        }
        //.....................................................................................
        public String toString() {
                return self.toString();
        }
        //.....................................................................................
        public rResult toString_rr() {
                return self.toString_rr();
        }
        //.....................................................................................

        /**
        *
        * This method handles incoming requests. It is given a stream to read the parameters,
        * the FID to determine the method call, and an Env object.
        *
        * @param in The stream from which to read the parameters.
        * @param ohead The header that has been sent over the network (incl. the caller).
        * @param objID The ID of the called object (or '0').
        * @param fid The FID denoting the method call.
        * @param id The index of the communicator used to send the answer.
        * @param env The environment descriptor.
        */
        public static  void accept(OIStream in, Header ohead, long objID, FID fid, int id,
                                   Env env) throws IOException, ClassNotFoundException,
                                                   InstantiationException, IllegalAccessException,
                                                   NoSuchMethodException, InvocationTargetException,
                                                   CTLException {

                Class[] args_t   = null;
                Header head      = null;
                long   ID        = 0;
                int    tag       = 0;
                IStream2   args_s = null;
                rPointer      rp = null; //where to send the return value
                OOStream out     = null;
                Constructor c    = null;

                // Addressing data retrieval
                String chost = env.comm[0].pid().host().toString();
                int cport = env.comm[0].pid().port();



                env.log.log_msg( Logger.DBG2, "" + ohead + " " + objID );

                ////////////////////////////////////////////////////////////////////////////////
                // Object creation
                ////////////////////////////////////////////////////////////////////////////////
                if( objID == 0 ) {
                        Object[] args_o = null;
                        char suffix = fid.name().charAt( fid.name().length()-1 );

                        env.log.log_msg( Logger.DBG2, ""+(int)suffix );
                        env.log.log_msg( Logger.DBG2, fid.toString() );

                        switch( suffix ) {
                        case 'C':
                        {
                                switch( fid.ID() ) {
                                case 0 : {
                                        args_o = null;
                                        //deserialize parameters
                                        rp = (rPointer) in.serialRead( rPointer.class );
                                        env.log.log_msg( Logger.DBG, rp+"");

                                        tag = in.readInt();

                                        //create object
                                        args_t = null;
                                        c = CTest.class.getDeclaredConstructor( args_t );
                                        ID = Env.map.createObj( c, args_o );

                                        args_s = new IStream2();
                                        //prepare parameters
                                        args_s.write( new rPointer( ID, env.grp.myInfo() ) );

                                        // head contains now "this"
                                        head = new Header( 0, tag, env.grp.myInfo() );

                                        //send the parameters along with the tag
                                        Remote.answer( env.comm[id], head, rp.objID(), new Except(), args_s );
                                        break;                                }
                                default:
                                        break;
                                }
                        }
                        break;
                        case 'S':
                        {
                                switch( fid.ID() ) {
                                case 1 : {
                                        //deserialize parameters
                                        String arg0 = in.readString();

                                        rp = (rPointer) in.serialRead( rPointer.class );

                                        tag = in.readInt();

                                        //call the method
                                        boolean result = CTest.system(arg0);

                                        env.log.log_msg( Logger.DBG, "Method system was called with arguments " + "arg0 = " + arg0 + "," + " and result " + result + "." );

                                        args_s = new IStream2();

                                        //prepare parameters
                                        args_s.write( result );

                                        // head contains now "this"
                                        head = new Header( 0, tag, env.grp.myInfo() );

                                        //send the parameters along with the tag
                                        Remote.answer( env.comm[id], head, rp.objID(), new Except(), args_s );
                                        break;
                                }
                                default:
                                        break;
                                }
                        }
                        break;
                        default:
                                break;
                        }

                ////////////////////////////////////////////////////////////////////////////////
                // Method call
                ////////////////////////////////////////////////////////////////////////////////

                } else {
                        env.log.log_msg( Logger.DBG2, fid.toString() );

                        switch( fid.ID() ) {
                                case 0 : {
						//deserialize parameters
                                                int refcount = in.readInt();
                                                env.log.log_msg( Logger.ERR, "STUB: RI.putRefCount() (Value: "+refcount+")" );
                                                break;
                }
                case 1 : {
                        //deserialize parameters
                        int arg0 = in.readInt();
                        int arg1 = in.readInt();

                        rp = (rPointer) in.serialRead( rPointer.class );

                        tag = in.readInt();

                        //get the object on which the method is to be called
                        CTest obj = (CTest) Env.map.getObj( (int) objID );

                        //call the method
                        int result = obj.add(arg0,arg1);

                        env.log.log_msg( Logger.DBG, "Method add was called with arguments " + "arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + result + "." );

                        args_s = new IStream2();

                        //prepare parameters
                        args_s.write( arg0 );
                        args_s.write( arg1 );
                        args_s.write( result );

                        // head contains now "this"
                        head = new Header( 0, tag, env.grp.myInfo() );

                        //send the parameters along with the tag
                        Remote.answer( env.comm[id], head, rp.objID(), new Except(), args_s );
                        break;
                }
case 2 : {
        //deserialize parameters

        rp = (rPointer) in.serialRead( rPointer.class );

        tag = in.readInt();

        //get the object on which the method is to be called
        CTest obj = (CTest) Env.map.getObj( (int) objID );

        //call the method
        String result = obj.toString();

        env.log.log_msg( Logger.DBG, "Method toString was called with arguments and result " + result + "." );

        args_s = new IStream2();

        //prepare parameters
        args_s.write( result );

        // head contains now "this"
        head = new Header( 0, tag, env.grp.myInfo() );

        //send the parameters along with the tag
        Remote.answer( env.comm[id], head, rp.objID(), new Except(), args_s );
        break;
}
                                default:
                                        break;
                        }
                }

                env.log.log_msg( Logger.DBG2, "Message Tag: " + tag );
        }

        ////////////////////////////////////////////////////////////////////////////////
        // Abstract Factory
        ////////////////////////////////////////////////////////////////////////////////

        /**
        * Creates a new CTL::Process object for the current Interface class. If
        * CTL_LOC was set, then this information is used; otherwise the information is
        * obtained from the location file.
        */
        protected static CTL.Process proc() {
            if( proc == null ) {
                Location loc;
                String CTL_LOC = System.getenv( "CTL_LOC" );
                if( CTL_LOC != null ) {
                    loc = null;
                    try                   { loc = new Location( CTL_LOC );     }
                    catch( RuntimeException e ) {
                        System.out.println( "CTL_LOC = '" + CTL_LOC + "' is not a valid location." );
                        System.exit( 1 );
                    }
                    // ask the locator at CTL_LOC where the resource lives
                    CTL.Process locProc = new CTL.Process( loc );
                    CTL_Locator.use( locProc );
                    CTL_Locator obj = new CTL_Locator();
                    ObreLio.ClassInfo cinfo = new ObreLio.ClassInfo( CTestCI.class );
                    loc = obj.get( cinfo.fqcncs(), new AnyObj( 0 ) );
                    if( loc != null ) proc = new CTL.Process( loc );
                } else {
                    LinkedList<Location> locs = Location.parseFile( "locs.txt" );
                    proc = new CTL.Process( locs.get( 0 ) );
                }

                if( proc == null ) {
                    System.out.println( "No matching resource found." );
                    System.exit( 1 );
                }
            }
            return proc;
        }
//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
}
